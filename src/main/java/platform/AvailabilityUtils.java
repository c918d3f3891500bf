package platform;

import android.content.Context;

import androidx.core.os.UserManagerCompat;

/** Whether the device's user storage is usable: false while the user is still locked. */
public final class AvailabilityUtils {
    private AvailabilityUtils() {
    }

    public static boolean isAvailable(Context context) {
        return UserManagerCompat.isUserUnlocked(context);
    }
}
