/*
 * Persists the install's identity under the "instance" entry. Each load decides whether this is
 * the first launch by whether a device id is stored, saves a random UUID as the id on a first
 * launch, and raises the start count by one. The count therefore equals the number of loads: 0
 * stored becomes 1 on the first launch.
 */
package storage;

import java.util.UUID;

/** The persisted install: its device id (made on the first launch), app GUID, start count. */
public final class InstanceStore extends PersistedStore {
    private boolean firstLaunch;

    InstanceStore() {
        super("instance");
    }

    @Override
    void onLoad() {
        // Checked before the id is saved below, because after that save every later load finds an
        // id.
        firstLaunch = data.getString("device_id", null) == null;
        if (firstLaunch) {
            save("device_id", UUID.randomUUID().toString());
        }
        // Runs on every load; getStartCount reads 0 when no count was stored.
        save("start_count", getStartCount() + 1);
    }

    public synchronized boolean isFirstLaunch() {
        return firstLaunch;
    }

    public synchronized String getDeviceId() {
        return data.getString("device_id", null);
    }

    public synchronized String getDeviceIdOverride() {
        return data.getString("device_id_override", null);
    }

    public synchronized String getAppGuid() {
        return data.getString("app_guid", null);
    }

    public void setAppGuid(String appGuid) {
        save("app_guid", appGuid);
    }

    public synchronized int getStartCount() {
        Integer count = data.getIntegerOrNull("start_count");
        return count == null ? 0 : count;
    }

    public synchronized boolean isOverrideActive() {
        return data.getBoolean("override_active", false);
    }

    public void setOverrideActive(boolean active) {
        save("override_active", active);
    }
}
