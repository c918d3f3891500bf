package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/** Static helpers: time conversion and opening a URL in the default custom-tabs browser. */
public final class l3_2 {
    private l3_2() {
    }

    /** Milliseconds as seconds. */
    public static double n(long millis) {
        return millis / 1000.0;
    }

    /**
     * Opens uri in a custom tab of the default browser. Throws UnsupportedOperationException when
     * no installed browser supports custom tabs, so the caller can fall back.
     */
    public static void p(Context context, Uri uri) {
        String packageName = CustomTabsClient.getPackageName(context, null);
        if (packageName == null) {
            throw new UnsupportedOperationException("No browser supports custom tabs");
        }
        CustomTabsIntent tabs = new CustomTabsIntent.Builder()
                .setUrlBarHidingEnabled(true)
                .setShowTitle(true)
                .build();
        tabs.intent.setPackage(packageName);
        tabs.launchUrl(context, uri);
    }
}
