// Stand-in for the tracker SDK's install-attribution answer (the SDK and its server are not
// served): a() is the answer "not retrieved".
package com.kochava.tracker.attribution.internal;

import org.json.JSONObject;

public final class InstallAttributionResponse {
    public final boolean retrieved;
    public final JSONObject raw;

    private InstallAttributionResponse(boolean retrieved, JSONObject raw) {
        this.retrieved = retrieved;
        this.raw = raw;
    }

    public static InstallAttributionResponse a() {
        return new InstallAttributionResponse(false, new JSONObject());
    }
}
