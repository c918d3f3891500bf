package state;

import json.JsonObject;

/** The profile values in use: advertising id and state, identities, limit-ad-tracking. */
public final class ProfileState {
    public String advertisingId;
    public String advertisingState;
    public JsonObject identities;
    public boolean appLimitAdTracking;
    /** The device's own limit-ad-tracking setting; this build reads no advertising info. */
    public boolean deviceLimitAdTracking;

    public synchronized void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public synchronized void setAdvertisingState(String advertisingState) {
        this.advertisingState = advertisingState;
    }

    public synchronized void setIdentities(JsonObject identities) {
        this.identities = identities;
    }

    public synchronized void setAppLimitAdTracking(boolean appLimitAdTracking) {
        this.appLimitAdTracking = appLimitAdTracking;
    }

    public synchronized boolean isDeviceLimitAdTracking() {
        return deviceLimitAdTracking;
    }
}
