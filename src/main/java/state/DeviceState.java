/*
 * Keeps the install values in one JSON object. Each setter stores a value under a fixed key
 * through the synchronized set, which replaces any earlier value. toJson returns a copy with the
 * app id added and, when present, the SDK id.
 */
package state;

import json.JsonArray;
import json.JsonObject;
import json.JsonObjectImpl;

/** What the tracker knows about this install at run time; every payload carries it. */
public final class DeviceState {
    /**
     * appGuid and sdkId are plain fields written without the lock and read inside toJson.
     */
    public String appGuid;
    public String sdkId;
    private final JsonObjectImpl values = JsonObjectImpl.createEmpty();

    private synchronized void set(String key, Object value) {
        // The JSON put takes the value first and the key second.
        values.put(value, key);
    }

    public void setKochavaDeviceId(String deviceId) {
        set("kochava_device_id", deviceId);
    }

    public void setInitToken(String initToken) {
        set("init_token", initToken);
    }

    public void setLaunchCount(int count) {
        set("launch_count", count);
    }

    public void setStartCount(int count) {
        set("start_count", count);
    }

    public void setDeviceValues(JsonObject deviceValues) {
        set("device_values", deviceValues);
    }

    public void setCustomValues(JsonObject customValues) {
        set("custom_values", customValues);
    }

    public void setAttributionTime(long time) {
        set("attribution_time", time);
    }

    public void setAppLimitAdTracking(String appLimitAdTracking) {
        set("app_limit_ad_tracking", appLimitAdTracking);
    }

    public void setEndpoint(String endpoint) {
        set("sdk_version", endpoint);
    }

    /**
     * Stores the wall-clock time in milliseconds at the moment of the call.
     */
    public void setStarted() {
        set("start_time", System.currentTimeMillis());
    }

    public void setAppSignature(String signature) {
        set("app_signature", signature);
    }

    public void setModules(JsonArray modules) {
        set("modules", modules);
    }

    public void setConsent(JsonObject consent) {
        set("consent", consent);
    }

    public synchronized JsonObjectImpl toJson() {
        // The result is a copy, so InstanceState can remove withheld keys from it without changing
        // the stored values.
        JsonObjectImpl json = values.copy();
        // appGuid is added with no null check, while sdkId is left out when it is null.
        json.put(appGuid, "kochava_app_id");
        if (sdkId != null) {
            json.putString("sdk_id", sdkId);
        }
        return json;
    }
}
