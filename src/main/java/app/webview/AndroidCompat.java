/*
 * Static wrappers around notification-channel and StrictMode calls, so callers reach those APIs
 * through one class. Four of the five methods forward their arguments to a single platform call,
 * and none of them keeps state.
 */
package app.webview;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.StrictMode;

public abstract class AndroidCompat {

    // Intentionally empty.
    public static void doNothing() {
    }

    public static NotificationChannel createChannel(String id, String name) {
        // Every channel made here gets high importance; the caller cannot pick another level.
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setChannelSound(NotificationChannel channel, Uri uri) {
        channel.setSound(uri, null);
    }

    public static void deleteDownloadChannel(NotificationManager manager) {
        manager.deleteNotificationChannel("Rallyz.appPush");
    }

    public static void allowUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        // Only adds unbuffered I/O detection to the builder; the caller still picks the penalty
        // and builds the policy.
        builder.detectUnbufferedIo();
    }
}
