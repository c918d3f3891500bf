package viewmodels;

import androidx.lifecycle.ViewModel;

/**
 * The plain view model that a factory gives when no special kind is asked for.
 */
public final class DefaultViewModel extends ViewModel {
}
