package androidx.fragment.app;

import androidx.lifecycle.ViewModel;

/**
 * The view model that keeps a fragment manager's retained state. stateAutomaticallySaved tells
 * whether that state is saved with the owner's saved state.
 */
public final class RetainedStateViewModel extends ViewModel {
    public final boolean stateAutomaticallySaved;

    public RetainedStateViewModel(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
