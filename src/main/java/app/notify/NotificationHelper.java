package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Static wrappers around notification and channel APIs. Most return the builder they were given,
 * so calls can be chained.
 */
public abstract class NotificationHelper {
    public static Notification.Builder setBadgeIconNone(Notification.Builder builder) {
        // 0 is Notification.BADGE_ICON_NONE, so no badge icon is shown.
        return builder.setBadgeIconType(0);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    public static Notification.Builder createBuilder(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    public static void setGroupAlertAll(Notification.Builder builder) {
        // 0 is GROUP_ALERT_ALL, so every notification in a group may alert.
        builder.setGroupAlertBehavior(0);
    }

    public static Notification.Builder clearTimeout(Notification.Builder builder) {
        // 0 means no timeout, so the notification is never cancelled automatically.
        return builder.setTimeoutAfter(0L);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // Returns null when no channel with this id exists.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createAvailabilityChannel(String str) {
        // The id must match the one read in getAvailabilityChannel, or the lookup never finds the
        // channel created here.
        return new NotificationChannel("com.google.android.gms.availability",
                str, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createFallbackChannel(String str) {
        // Same rule: this id must match getFallbackChannel. It uses default importance, lower than
        // the availability channel.
        return new NotificationChannel("fcm_fallback_notification_channel",
                str, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void deleteDefaultChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("default");
    }

    public static void setColorMode(Configuration configuration, int i) {
        configuration.colorMode = i;
    }
}
