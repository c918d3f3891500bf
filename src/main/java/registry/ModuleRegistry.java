/*
 * Collects the names of the tracker parts in this build into one JSON array. Each register method
 * looks up one class through the app's class loader and adds its name only when the class is
 * found. registerTracker adds "tracker" with no lookup. The array order follows the call order,
 * and repeating a call adds the name again.
 */
package registry;

import android.content.Context;

import json.JsonArrayImpl;

import module.Module;

import startup.StartupListener;

/** Lists the tracker modules present in this build, for the device state. */
public final class ModuleRegistry {
    private final Context context;
    private final JsonArrayImpl modules = JsonArrayImpl.createEmpty();
    public StartupListener startupListener;

    public ModuleRegistry(Context context) {
        this.context = context;
    }

    public void setStartupListener(StartupListener listener) {
        startupListener = listener;
    }

    /** Adds name when className is on the app's class path. */
    private void register(String name, String className) {
        try {
            // Passing false loads the class without initializing it, so no static initializer of
            // the module runs.
            Class.forName(className, false, context.getClassLoader());
            modules.addString(name);
        } catch (ClassNotFoundException e) {
            // the module is not part of this build
        }
    }

    public void registerCore() {
        register("core", "app.tracker.TrackerController");
    }

    public void registerEvents() {
        register("events", "com.kochava.tracker.events.Events");
    }

    public void registerEngagement() {
        register("engagement", "com.kochava.tracker.engagement.Engagement");
    }

    public void registerDatapoints() {
        register("datapoints", "com.kochava.tracker.datapoints.Datapoints");
    }

    /**
     * The tracker argument is not read, and "tracker" is always added.
     */
    public void registerTracker(Module tracker) {
        modules.addString("tracker");
    }

    public void registerLegacy() {
        register("legacy", "com.kochava.tracker.legacy.Legacy");
    }

    /**
     * The live array is returned, so later registrations also show in it.
     */
    public JsonArrayImpl toJson() {
        return modules;
    }
}
