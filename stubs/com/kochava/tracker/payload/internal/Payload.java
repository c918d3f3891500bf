// Stand-in for the tracker SDK's payload (the SDK is not served): one message of a kind with its
// data; g() stamps it with the tracker's state when it is queued.
package com.kochava.tracker.payload.internal;

import android.content.Context;

import json.JsonObject;
import json.JsonObjectImpl;

import payload.EventType;
import payload.PayloadTask;

import state.InstanceState;

public final class Payload implements PayloadTask {
    public final EventType type;
    public final JsonObject data;
    private JsonObjectImpl body;

    public Payload(EventType type, JsonObject data) {
        this.type = type;
        this.data = data;
    }

    public synchronized void g(Context context, InstanceState instanceState) {
        body = instanceState.toJson();
        body.putString("action", type.action);
        body.putString("package", context.getPackageName());
        body.putObject(data, "data");
    }

    /** The message as it would be sent; null before g(). */
    public synchronized JsonObjectImpl toJson() {
        return body;
    }
}
