// Stand-in for the tracker SDK's init answer, config part (the SDK and its server are not served): read
// from the answer's JSON, "init_token" (default empty).
package com.kochava.tracker.init.internal;

import org.json.JSONObject;

public final class InitResponseConfig {
    private final String initToken;

    InitResponseConfig(JSONObject json) {
        initToken = json.optString("init_token", "");
    }

    public String b() {
        return initToken;
    }
}
