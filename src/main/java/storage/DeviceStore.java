package storage;

import json.JsonObject;

/** The persisted device values and the host's custom device data. */
public final class DeviceStore extends PersistedStore {
    DeviceStore() {
        super("device");
    }

    public JsonObject getDeviceValues() {
        return object("device_values");
    }

    public JsonObject getCustomDeviceData() {
        return object("custom_device_data");
    }

    public void setCustomDeviceData(JsonObject data) {
        save("custom_device_data", data);
    }
}
