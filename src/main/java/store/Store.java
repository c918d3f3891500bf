package store;

import json.JsonObject;

/** Settings the init answer gives to the senders (its networking part). */
public final class Store {
    private JsonObject networking;

    public synchronized void setNetworking(JsonObject networking) {
        this.networking = networking;
    }
}
