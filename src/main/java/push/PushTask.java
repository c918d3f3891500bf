package push;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import request.RequestFactory;

import state.StateStore;

import storage.Storage;

/** The push-token module; this app gives the tracker no push token, so it holds its parts only. */
public final class PushTask {
    public final TrackerController controller;
    public final Storage storage;
    public final TrackerConfig config;

    public PushTask(TrackerController controller, Storage storage, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory) {
        this.controller = controller;
        this.storage = storage;
        this.config = config;
    }
}
