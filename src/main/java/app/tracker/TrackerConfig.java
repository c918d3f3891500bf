/*
 * Bundles the settings TrackerController is built from: Android context, identity provider,
 * endpoint, signature, app limit-ad-tracking string, the shared StartupState and an optional
 * startup listener. getAppGuid chooses between an override id and the built-in app GUID, and
 * hasOverrideId tells the two apart.
 */
package app.tracker;

import android.content.Context;

import provider.IdentityProvider;

import startup.StartupListener;

public final class TrackerConfig {
    public final long startTime;
    public final Context context;
    public final String appGuid;
    public final String overrideId;
    public final String sdkId;
    public final IdentityProvider identityProvider;
    public final String endpoint;
    public final String appSignature;
    public final boolean useOverride;
    public final String appLimitAdTracking;
    public final StartupState startupState;
    public final StartupListener listener;

    /**
     * appGuid, overrideId and sdkId are fixed here rather than taken as parameters.
     */
    public TrackerConfig(long startTime, Context context, IdentityProvider identityProvider, String endpoint, String appSignature, boolean useOverride, String appLimitAdTracking, StartupState startupState, StartupListener listener) {
        this.startTime = startTime;
        this.context = context;
        this.appGuid = "YOUR_KOCHAVA_APP_GUID";
        this.overrideId = null;
        this.sdkId = null;
        this.identityProvider = identityProvider;
        this.endpoint = endpoint;
        this.appSignature = appSignature;
        this.useOverride = useOverride;
        this.appLimitAdTracking = appLimitAdTracking;
        this.startupState = startupState;
        this.listener = listener;
    }

    /**
     * Returns overrideId only when it is non-null and useOverride is true; otherwise it returns
     * appGuid. TrackerController passes a GUID held in instance storage to firstNonNull ahead of
     * this value.
     */
    public final String getAppGuid() {
        if (hasOverrideId() && useOverride) {
            return overrideId;
        }
        return appGuid;
    }

    public final boolean hasOverrideId() {
        return overrideId != null;
    }
}
