// Stand-in for the tracker SDK's init answer, networking part (the SDK and its server are not served): read
// from the answer's JSON, the whole part, and its "urls" by action name (default none).
package com.kochava.tracker.init.internal;

import json.JsonObject;
import json.JsonObjectImpl;

import org.json.JSONObject;

public final class InitResponseNetworking {
    private final JSONObject json;

    InitResponseNetworking(JSONObject json) {
        this.json = json;
    }

    public JsonObject b() {
        return new JsonObjectImpl(json);
    }

    public JsonObject e() {
        JSONObject urls = json.optJSONObject("urls");
        return new JsonObjectImpl(urls != null ? urls : new JSONObject());
    }
}
