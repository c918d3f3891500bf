// Stand-in for the login/share SDK's application/context info: the app key the app registers
// (its custom scheme is taken but no call the app makes reads it), the app version, and the
// client description (KA header) that the share calls send along.
package com.kakao.sdk.common.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

import app.kind.TrackerKind;

public final class ApplicationContextInfo {
    // The stand-in has no SDK release of its own; the KA header names it as such.
    public static final String SDK_VERSION = "standin";

    private final String appKey;
    private final String appVersion;
    private final String kaHeader;

    public ApplicationContextInfo(Context context, String appKey, String customScheme, TrackerKind sdkType, SdkIdentifier sdkIdentifier) {
        this.appKey = appKey;
        String packageName = context.getPackageName();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        this.appVersion = version;
        Locale locale = Locale.getDefault();
        StringBuilder ka = new StringBuilder()
                .append("sdk/").append(SDK_VERSION)
                .append(" sdk_type/").append(sdkType.name().toLowerCase(Locale.US).replace('_', '-'))
                .append(" os/android-").append(Build.VERSION.SDK_INT)
                .append(" lang/").append(locale.getLanguage()).append('-').append(locale.getCountry())
                .append(" device/").append(Build.MODEL)
                .append(" android_pkg/").append(packageName)
                .append(" app_ver/").append(version);
        if (sdkIdentifier != null && sdkIdentifier.getCustomIdentifier() != null) {
            ka.append(' ').append(sdkIdentifier.getCustomIdentifier());
        }
        this.kaHeader = ka.toString();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getKaHeader() {
        return kaHeader;
    }
}
