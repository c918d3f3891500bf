// Stand-in for the tracker SDK's init answer, intelligent-consent part (the SDK and its server are not served): read
// from the answer's JSON, "required" and "enabled" (default off).
package com.kochava.tracker.init.internal;

import org.json.JSONObject;

public final class InitResponsePrivacyIntelligentIntelligentConsent {
    private final boolean required;
    private final boolean enabled;

    InitResponsePrivacyIntelligentIntelligentConsent(JSONObject json) {
        required = json.optBoolean("required", false);
        enabled = json.optBoolean("enabled", false);
    }

    public boolean b() {
        return required;
    }

    public boolean c() {
        return enabled;
    }
}
