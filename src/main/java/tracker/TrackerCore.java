package tracker;

import android.content.Context;

import app.tracker.StartupState;
import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import com.kochava.tracker.events.Events;

import common.ValueType;

import logging.Logger;
import logging.RootLogger;

import provider.IdentityProvider;

import tracelog.LogManager;

/**
 * The tracker's entry point. Values set on startupState before start() are merged when the profile
 * loads. start() builds the controller once; later calls only log.
 */
public final class TrackerCore {
    public static final String SDK_VERSION = "tracker 1.0.0";
    public static final Object lock = new Object();
    public static final Logger logger;
    private static TrackerCore instance;
    public final IdentityProvider provider = new IdentityProvider();
    public final StartupState startupState = new StartupState(provider);
    public TrackerController controller;

    static {
        RootLogger root = LogManager.getInstance();
        logger = ValueType.createLogger(root, root, "Tracker", "Tracker");
    }

    public static TrackerCore getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new TrackerCore();
            }
            return instance;
        }
    }

    /** Builds config and controller, hands the waiting events to it, and loads the profile. */
    public void start(Context context) {
        synchronized (lock) {
            if (controller != null) {
                logger.warn("start skipped, the tracker is already started");
                return;
            }
            TrackerConfig config = new TrackerConfig(System.currentTimeMillis(), context.getApplicationContext(), provider, SDK_VERSION, null, false, null, startupState, null);
            controller = new TrackerController(config);
            Events.getInstance().attach(controller, provider);
            controller.storage.load(controller::onProfileLoaded);
        }
    }
}
