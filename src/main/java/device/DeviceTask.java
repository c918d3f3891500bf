package device;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import storage.Storage;

/** The device-data module; this app sets no device data through it, so it does nothing. */
public final class DeviceTask {
    public DeviceTask(TrackerController controller, Storage storage, TrackerConfig config) {
    }
}
