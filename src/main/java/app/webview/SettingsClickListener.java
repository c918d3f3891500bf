/*
 * Dialog button listener that opens the system settings page for this app. switching_field picks
 * the variant. With 0, it builds the package URI by parsing a string and falls back to the list of
 * all apps if no activity handles the details screen. Any other value builds the URI with
 * Uri.fromParts and has no fallback.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galrerix.rallyz.activity.MainActivity;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final int switching_field;
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity, int i) {
        this.switching_field = i;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index i is ignored; only the value fixed at construction decides the
        // branch.
        Context context = this.activity;
        switch (this.switching_field) {
            case 0: {
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Both branches produce a package:<name> URI; they differ only in how it is
                    // built and in the fallback.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    context.startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
                }
                return;
            }
            default: {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
                return;
            }
        }
    }
}
