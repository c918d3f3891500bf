/*
 * Merges one key and value into the stored custom values. It then hands the whole object to the
 * device state, which keeps it under "custom_values" for the payloads stamped after this.
 */
package profile;

import action.QueuedAction;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import json.JsonObject;

import request.RequestFactory;

import state.StateStore;

import storage.Storage;

/** Stores one custom value and puts the custom values in the device state. */
public final class CustomDataTask extends QueuedAction {
    private final Storage storage;
    private final StateStore stateStore;
    private final String key;
    private final String value;

    public CustomDataTask(TrackerController controller, Storage storage, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory, String key, String value) {
        super(controller);
        this.storage = storage;
        this.stateStore = stateStore;
        this.key = key;
        this.value = value;
    }

    @Override
    protected void doAction() {
        // This is a read-modify-write: the same key replaces its old value, and other keys are
        // kept.
        JsonObject values = storage.profile().getCustomValues();
        values.putString(key, value);
        // The profile gets the merged object first, and then the device state gets the same
        // object.
        storage.profile().setCustomValues(values);
        stateStore.getDeviceState().setCustomValues(values);
        finish();
    }
}
