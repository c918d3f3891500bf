// Stand-in for the tracker SDK's init answer, sessions part (the SDK and its server are not served): read
// from the answer's JSON, "enabled" (default true).
package com.kochava.tracker.init.internal;

import org.json.JSONObject;

public final class InitResponseSessions {
    private final boolean enabled;

    InitResponseSessions(JSONObject json) {
        enabled = json.optBoolean("enabled", true);
    }

    public boolean d() {
        return enabled;
    }
}
