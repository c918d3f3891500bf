package profile;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import request.RequestFactory;

import state.StateStore;

import storage.Storage;

import store.Store;

/** The attribution module; this app never asks for attribution, so it holds its parts only. */
public final class AttributionTask {
    public final TrackerController controller;
    public final Storage storage;
    public final TrackerConfig config;

    public AttributionTask(TrackerController controller, Storage storage, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory, Store store) {
        this.controller = controller;
        this.storage = storage;
        this.config = config;
    }
}
