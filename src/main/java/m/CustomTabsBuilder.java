package m;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Builds a custom-tabs intent through AndroidX. Extras the caller puts on {@link #intent} before
 * build() are carried into the built intent.
 */
public final class CustomTabsBuilder {
    public final Intent intent = new Intent(Intent.ACTION_VIEW);

    public final CustomTabsIntent build() {
        CustomTabsIntent tabs = new CustomTabsIntent.Builder().build();
        tabs.intent.putExtras(this.intent);
        return tabs;
    }

    /**
     * Opens uri in a custom tab of the default browser. Throws UnsupportedOperationException when
     * no installed browser supports custom tabs, so the caller can fall back.
     */
    public static void launchInDefaultBrowser(Context context, Uri uri) {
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
