package m;

import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.internal.measurement.k3_2;

/**
 * Builds a custom-tabs intent through AndroidX. Extras the caller puts on {@link #intent} before
 * build() are carried into the built intent.
 */
public final class CustomTabsBuilder {
    public final Intent intent = new Intent(Intent.ACTION_VIEW);

    public final k3_2 build() {
        CustomTabsIntent tabs = new CustomTabsIntent.Builder().build();
        tabs.intent.putExtras(this.intent);
        return new k3_2(tabs.intent, tabs.startAnimationBundle);
    }
}
