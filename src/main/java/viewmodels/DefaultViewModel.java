package viewmodels;

import androidx.lifecycle.m0_2;

/**
 * The plain view model that a factory gives when no special kind is asked for.
 */
public final class DefaultViewModel extends m0_2 {
}
