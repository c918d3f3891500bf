// Stand-in for the tracker SDK's init answer (the SDK and its server are not served). The answer
// is read from its JSON; each part falls back to its default when missing (features on, no
// privacy limits, no consent prompt, no addresses).
package com.kochava.tracker.init.internal;

import java.util.ArrayList;
import java.util.List;

import json.JsonObject;

import launch.InitData;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InitResponse implements InitData {
    public final JSONObject json;

    private InitResponse(JSONObject json) {
        this.json = json;
    }

    public static InitResponse build(JsonObject json) {
        return new InitResponse(json == null ? new JSONObject() : json.getJsonObject());
    }

    private JSONObject part(String name) {
        JSONObject part = json.optJSONObject(name);
        return part != null ? part : new JSONObject();
    }

    static List<String> strings(JSONObject json, String name) {
        List<String> values = new ArrayList<>();
        JSONArray array = json.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.optString(i));
        }
        return values;
    }

    public InitResponseAttribution c() {
        return new InitResponseAttribution(part("attribution"));
    }

    public InitResponseConfig d() {
        return new InitResponseConfig(part("config"));
    }

    public InitResponseInstall g() {
        return new InitResponseInstall(part("install"));
    }

    public InitResponseInternalLogging j() {
        return new InitResponseInternalLogging(part("internal_logging"));
    }

    public InitResponseNetworking k() {
        return new InitResponseNetworking(part("networking"));
    }

    public InitResponsePrivacy l() {
        return new InitResponsePrivacy(part("privacy"));
    }

    public InitResponsePushNotifications m() {
        return new InitResponsePushNotifications(part("push_notifications"));
    }

    public InitResponseSessions n() {
        return new InitResponseSessions(part("sessions"));
    }
}
