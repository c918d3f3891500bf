/*
 * Persists the profile under the "profile" entry: identities, custom values and profile data as
 * JSON objects, the app limit-ad-tracking flag, the launch count, the attribution time, and an
 * advertising id and state that are only read here. The object getters return copies, so edits
 * reach storage only through their setters. attributionTime is read into a field on load and kept
 * in step by its setter.
 */
package storage;

import com.kochava.tracker.attribution.internal.InstallAttributionResponse;

import json.JsonObject;

/** The persisted profile: identities, custom values, limit-ad-tracking, attribution, launches. */
public final class ProfileStore extends PersistedStore {
    public long attributionTime;
    /**
     * No method here saves it, so it goes back to this start value whenever a new store is made.
     */
    public InstallAttributionResponse installAttribution = InstallAttributionResponse.a();

    ProfileStore() {
        super("profile");
    }

    @Override
    void onLoad() {
        // 0 when no attribution time was saved.
        attributionTime = data.getLong("attribution_time") == null ? 0L : data.getLong("attribution_time");
    }

    public JsonObject getIdentities() {
        return object("identities");
    }

    public void setIdentities(JsonObject identities) {
        save("identities", identities);
    }

    public JsonObject getCustomValues() {
        return object("custom_values");
    }

    public void setCustomValues(JsonObject values) {
        save("custom_values", values);
    }

    public synchronized boolean isAppLimitAdTracking() {
        // false until a value is saved.
        return data.getBoolean("app_limit_ad_tracking", false);
    }

    public void setAppLimitAdTracking(boolean limitAdTracking) {
        save("app_limit_ad_tracking", limitAdTracking);
    }

    public synchronized void setAttributionTime(long time) {
        attributionTime = time;
        save("attribution_time", time);
    }

    public synchronized void setInstallAttribution(InstallAttributionResponse attribution) {
        // Only the field changes; nothing is written to the preferences.
        installAttribution = attribution;
    }

    public synchronized int getLaunchCount() {
        Integer count = data.getIntegerOrNull("launch_count");
        // 0 before any launch count is saved.
        return count == null ? 0 : count;
    }

    public void setLaunchCount(int count) {
        save("launch_count", count);
    }

    /**
     * null when nothing is stored under advertising_id.
     */
    public synchronized String getAdvertisingId() {
        return data.getString("advertising_id", null);
    }

    public synchronized String getAdvertisingState() {
        return data.getString("advertising_state", null);
    }

    public JsonObject getProfileData() {
        return object("profile_data");
    }

    public void setProfileData(JsonObject profileData) {
        save("profile_data", profileData);
    }
}
