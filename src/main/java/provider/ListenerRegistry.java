package provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json.JsonObject;

/** A value the host may set before the tracker starts, with the listeners registered on it. */
public final class ListenerRegistry {
    public final List listeners = Collections.synchronizedList(new ArrayList());
    private JsonObject value;

    public ListenerRegistry(IdentityProvider provider) {
    }

    public synchronized boolean isSet() {
        return value != null;
    }

    public synchronized JsonObject getValue() {
        return value;
    }

    public synchronized void setValue(JsonObject value) {
        this.value = value;
    }
}
