// Stand-in for the tracker SDK's init answer, push-notifications part (the SDK and its server are not served): read
// from the answer's JSON, "enabled" (default true).
package com.kochava.tracker.init.internal;

import org.json.JSONObject;

public final class InitResponsePushNotifications {
    private final boolean enabled;

    InitResponsePushNotifications(JSONObject json) {
        enabled = json.optBoolean("enabled", true);
    }

    public boolean c() {
        return enabled;
    }
}
