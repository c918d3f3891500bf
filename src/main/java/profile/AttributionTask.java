package profile;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import request.RequestFactory;

import state.StateStore;

import storage.Storage;

import store.Store;

/** The attribution module; this app never asks for attribution, so it does nothing. */
public final class AttributionTask {
    public AttributionTask(TrackerController controller, Storage storage, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory, Store store) {
    }
}
