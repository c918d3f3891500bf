package identity;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import storage.Storage;

/** The identity-link module; this app links no identities through it, so it does nothing. */
public final class IdentityTask {
    public IdentityTask(TrackerController controller, Storage storage, TrackerConfig config) {
    }
}
