package common;

import android.util.Log;

import logging.Logger;
import logging.RootLogger;

/** Tracker log levels as the host names them (0 None ... 5 Trace) and the loggers' factory. */
public final class ValueType {
    private static final String[] NAMES = {"None", "Error", "Warn", "Info", "Debug", "Trace"};
    private static final int[] PRIORITIES = {Integer.MAX_VALUE, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE};

    private ValueType() {
    }

    private static int index(int level) {
        return Math.max(0, Math.min(level, NAMES.length - 1));
    }

    public static String levelName(int level) {
        return NAMES[index(level)];
    }

    /** The android.util.Log priority from which a level prints; None prints nothing. */
    public static int levelValue(int level) {
        return PRIORITIES[index(level)];
    }

    public static Logger createLogger(RootLogger levelRoot, RootLogger sink, String module, String name) {
        return new Logger(levelRoot, sink, module, name);
    }
}
