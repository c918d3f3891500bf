// Stand-in for the tracker SDK's init answer, install part (the SDK and its server are not served): read
// from the answer's JSON, "updates_enabled" (default true).
package com.kochava.tracker.init.internal;

import org.json.JSONObject;

public final class InitResponseInstall {
    private final boolean enabled;

    InitResponseInstall(JSONObject json) {
        enabled = json.optBoolean("updates_enabled", true);
    }

    public boolean c() {
        return enabled;
    }
}
