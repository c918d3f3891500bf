package payload;

import android.net.Uri;

import json.JsonObject;

/**
 * The kinds of tracker message, each with its action name and the address the init answer gives
 * for it (empty until one is given). Init also carries its address-rotation state.
 */
public enum EventType {
    Init("init"),
    Install("install"),
    Event("event"),
    SessionBegin("session_begin"),
    SessionEnd("session_end"),
    PushTokenAdd("push_token_add"),
    PushTokenRemove("push_token_remove"),
    Update("update"),
    InternalLogging("error"),
    GetAttribution("get_attribution");

    public final String action;
    private Uri uri = Uri.EMPTY;
    private int rotationIndex;
    private long rotationTime;
    private String rotationUrl;

    EventType(String action) {
        this.action = action;
    }

    /** Addresses by action name; a kind missing from urls gets none. */
    public static void setUrls(JsonObject urls) {
        for (EventType type : values()) {
            String url = urls.getString(type.action, null);
            synchronized (type) {
                type.uri = url == null ? Uri.EMPTY : Uri.parse(url);
            }
        }
    }

    public synchronized Uri getUri() {
        return uri;
    }

    public synchronized void setRotation(int index, long time, String url) {
        rotationIndex = index;
        rotationTime = time;
        rotationUrl = url;
    }

    public synchronized int getRotationIndex() {
        return rotationIndex;
    }

    public synchronized long getRotationTime() {
        return rotationTime;
    }

    public synchronized String getRotationUrl() {
        return rotationUrl;
    }
}
