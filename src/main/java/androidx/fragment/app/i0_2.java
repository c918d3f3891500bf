package androidx.fragment.app;

import androidx.lifecycle.m0_2;

/**
 * The view model that keeps a fragment manager's retained state. stateAutomaticallySaved tells
 * whether that state is saved with the owner's saved state.
 */
public final class i0_2 extends m0_2 {
    public final boolean stateAutomaticallySaved;

    public i0_2(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
