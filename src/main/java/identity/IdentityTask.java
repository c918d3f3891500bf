package identity;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import storage.Storage;

/** The identity-link module; this app links no identities through it, so it holds its parts only. */
public final class IdentityTask {
    public final TrackerController controller;
    public final Storage storage;
    public final TrackerConfig config;

    public IdentityTask(TrackerController controller, Storage storage, TrackerConfig config) {
        this.controller = controller;
        this.storage = storage;
        this.config = config;
    }
}
