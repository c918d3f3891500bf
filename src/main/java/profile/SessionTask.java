/*
 * Stores a limit-ad-tracking value and applies it in three places: the stored profile, the profile
 * state in use, and the consent manager's "_alat" flag. A null value leaves all three untouched.
 */
package profile;

import action.QueuedAction;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import request.RequestFactory;

import state.StateStore;

import storage.Storage;

/** Applies a limit-ad-tracking value: stored, put in the profile state, and its "_alat" flag set. */
public final class SessionTask extends QueuedAction {
    private final Storage storage;
    private final StateStore stateStore;
    private final Boolean limitAdTracking;

    public SessionTask(TrackerController controller, Storage storage, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory, Boolean limitAdTracking) {
        super(controller);
        this.storage = storage;
        this.stateStore = stateStore;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    protected void doAction() {
        // With null, nothing is written, but finish() still runs, so the action always ends.
        if (limitAdTracking != null) {
            storage.profile().setAppLimitAdTracking(limitAdTracking);
            stateStore.getProfileState().setAppLimitAdTracking(limitAdTracking);
            // The consent flag gets the same value as the two profile writes above.
            controller.consentManager.setFlag("_alat", limitAdTracking);
        }
        finish();
    }
}
