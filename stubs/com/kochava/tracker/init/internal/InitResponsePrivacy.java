// Stand-in for the tracker SDK's init answer, privacy part (the SDK and its server are not served): read
// from the answer's JSON, its lists (default empty), its intelligent-consent part and its profiles.
package com.kochava.tracker.init.internal;

import consent.ConsentEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import payload.EventType;

public final class InitResponsePrivacy {
    private final JSONObject json;

    InitResponsePrivacy(JSONObject json) {
        this.json = json;
    }

    /** Message kinds named by action in json[name]; unknown names are skipped. */
    private static List<EventType> eventTypes(JSONObject json, String name) {
        List<EventType> types = new ArrayList<>();
        for (String action : InitResponse.strings(json, name)) {
            for (EventType type : EventType.values()) {
                if (type.action.equals(action)) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    public List<EventType> b() {
        return eventTypes(json, "deny_event_types");
    }

    public List<String> c() {
        return InitResponse.strings(json, "deny_keys");
    }

    public List<String> d() {
        return InitResponse.strings(json, "allow_identities");
    }

    public List<String> e() {
        return InitResponse.strings(json, "allow_events");
    }

    public InitResponsePrivacyIntelligentIntelligentConsent f() {
        JSONObject part = json.optJSONObject("intelligent_consent");
        return new InitResponsePrivacyIntelligentIntelligentConsent(part != null ? part : new JSONObject());
    }

    /** Privacy profiles: [{"name", "deny_keys", "deny_event_types"}]. */
    public List<ConsentEntry> g() {
        List<ConsentEntry> profiles = new ArrayList<>();
        JSONArray array = json.optJSONArray("profiles");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject profile = array.optJSONObject(i);
            if (profile != null) {
                profiles.add(new ConsentEntry(profile.optString("name"), InitResponse.strings(profile, "deny_keys"), eventTypes(profile, "deny_event_types")));
            }
        }
        return profiles;
    }
}
