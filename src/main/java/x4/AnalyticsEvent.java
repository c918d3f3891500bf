package x4;

import com.kochava.tracker.events.Events;

import json.JsonObjectImpl;

/**
 * A user event for the tracker: its name and its string data. send() hands it to the tracker's
 * event module, which queues it (until the tracker has started) and builds its payload.
 */
public final class AnalyticsEvent {
    public final String name;
    private final JsonObjectImpl params = JsonObjectImpl.createEmpty();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public final void put(String key, String value) {
        params.putString(key, value);
    }

    public final JsonObjectImpl getParams() {
        return params;
    }

    public final void send() {
        Events.getInstance().send(this);
    }
}
