// Stand-in for the push service's received message, read from the extras of the Intent that
// delivers it: every string extra is a data entry, and the Bundle extra EXTRA_NOTIFICATION (keys
// "title" and "body") is the notification, absent when the message has none.
package shared;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.util.Map;

public final class PushMessage {
    public static final String EXTRA_NOTIFICATION = "notification";

    private final ArrayMap<String, String> data = new ArrayMap<>();
    private final PushNotification notification;

    public PushMessage(Bundle extras) {
        PushNotification notice = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (EXTRA_NOTIFICATION.equals(key) && value instanceof Bundle) {
                    Bundle bundle = (Bundle) value;
                    notice = new PushNotification(bundle.getString("title"), bundle.getString("body"));
                } else if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        notification = notice;
    }

    public PushNotification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }
}
