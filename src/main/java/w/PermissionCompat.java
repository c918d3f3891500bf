package w;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Whether to explain a permission before asking for it (AndroidX ActivityCompat). */
public final class PermissionCompat {
    private PermissionCompat() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
