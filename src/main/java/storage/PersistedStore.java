package storage;

import android.content.SharedPreferences;

import json.JsonObject;
import json.JsonObjectImpl;

/** A part of the tracker's storage: its values as one JSON text under its name in the preferences. */
abstract class PersistedStore {
    private final String name;
    private SharedPreferences prefs;
    JsonObjectImpl data = JsonObjectImpl.createEmpty();

    PersistedStore(String name) {
        this.name = name;
    }

    final synchronized void load(SharedPreferences prefs) {
        this.prefs = prefs;
        data = JsonObjectImpl.parse(prefs.getString(name, "{}"), true);
        onLoad();
    }

    void onLoad() {
    }

    final synchronized void save(String key, Object value) {
        data.put(value, key);
        if (prefs != null) {
            prefs.edit().putString(name, data.toString()).apply();
        }
    }

    /** A copy, so changes reach storage only through a setter. */
    final synchronized JsonObject object(String key) {
        return data.getObject(key, true).copy();
    }
}
