package state;

import app.lifecycle.ForegroundTracker;

import json.JsonObjectImpl;

/** The state a payload is stamped with when it is queued: device values and app state. */
public final class InstanceState {
    private final StateStore stateStore;
    private final ForegroundTracker foregroundTracker;

    public InstanceState(StateStore stateStore, ForegroundTracker foregroundTracker) {
        this.stateStore = stateStore;
        this.foregroundTracker = foregroundTracker;
    }

    /** Withheld keys are left out. */
    public JsonObjectImpl toJson() {
        JsonObjectImpl json = stateStore.getDeviceState().toJson();
        json.putString("state", foregroundTracker.foreground ? "active" : "background");
        for (String key : stateStore.getDeniedKeys()) {
            json.remove(key);
        }
        return json;
    }
}
