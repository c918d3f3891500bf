// Stand-in for the tracker SDK's init answer, attribution part (the SDK and its server are not served): read
// from the answer's JSON, "enabled" (default true).
package com.kochava.tracker.init.internal;

import org.json.JSONObject;

public final class InitResponseAttribution {
    private final boolean enabled;

    InitResponseAttribution(JSONObject json) {
        enabled = json.optBoolean("enabled", true);
    }

    public boolean c() {
        return enabled;
    }
}
