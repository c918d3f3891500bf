/*
 * Persists the last init answer under the "init" preference entry, with the init time and the
 * rotation values (index, time, address). rotationIndex is read into a field once on load and kept
 * in step by setRotationIndex. The other values are read from the stored JSON on each call, giving
 * 0 or null when absent.
 */
package storage;

import com.kochava.tracker.init.internal.InitResponse;

import launch.InitData;

/** The persisted init answer, its time, and the init address rotation. */
public final class InitStore extends PersistedStore {
    public int rotationIndex;

    InitStore() {
        super("init");
    }

    @Override
    void onLoad() {
        Integer index = data.getIntegerOrNull("rotation_index");
        // Defaults to 0 when no index was saved yet.
        rotationIndex = index == null ? 0 : index;
    }

    /** The stored answer; an empty one (all defaults) before the first init. */
    public InitData getResponse() {
        // object returns a copy of the stored response, so changes to the built answer never reach
        // the store.
        return InitResponse.build(object("response"));
    }

    public void setResponse(InitResponse response) {
        // Stores the answer's JSON, which getResponse rebuilds on later calls.
        save("response", response.json);
    }

    public synchronized long getInitTime() {
        Long time = data.getLong("init_time");
        return time == null ? 0L : time;
    }

    public void setInitTime(long time) {
        save("init_time", time);
    }

    public synchronized void setRotationIndex(int index) {
        rotationIndex = index;
        // Field and stored value change together under the lock, so readers of either see the same
        // index.
        save("rotation_index", index);
    }

    public synchronized long getRotationTime() {
        Long time = data.getLong("rotation_time");
        return time == null ? 0L : time;
    }

    public void setRotationTime(long time) {
        save("rotation_time", time);
    }

    public synchronized String getRotationUrl() {
        return data.getString("rotation_url", null);
    }

    public void setRotationUrl(String url) {
        save("rotation_url", url);
    }
}
