package device;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import storage.Storage;

/** The device-data module; this app sets no device data through it, so it holds its parts only. */
public final class DeviceTask {
    public final TrackerController controller;
    public final Storage storage;
    public final TrackerConfig config;

    public DeviceTask(TrackerController controller, Storage storage, TrackerConfig config) {
        this.controller = controller;
        this.storage = storage;
        this.config = config;
    }
}
