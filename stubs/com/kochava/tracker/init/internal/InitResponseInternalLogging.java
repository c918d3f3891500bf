// Stand-in for the tracker SDK's init answer, internal-logging part (the SDK and its server are not served): read
// from the answer's JSON, "enabled" (default true).
package com.kochava.tracker.init.internal;

import org.json.JSONObject;

public final class InitResponseInternalLogging {
    private final boolean enabled;

    InitResponseInternalLogging(JSONObject json) {
        enabled = json.optBoolean("enabled", true);
    }

    public boolean b() {
        return enabled;
    }
}
