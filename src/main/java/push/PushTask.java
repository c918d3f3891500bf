package push;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import request.RequestFactory;

import state.StateStore;

import storage.Storage;

/** The push-token module; this app gives the tracker no push token, so it does nothing. */
public final class PushTask {
    public PushTask(TrackerController controller, Storage storage, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory) {
    }
}
