package tracelog;

import logging.Logger;
import logging.RootLogger;

/** The tracker's one log root and its info-line helpers. */
public final class LogManager {
    private static final RootLogger ROOT = new RootLogger();

    private LogManager() {
    }

    public static RootLogger getInstance() {
        return ROOT;
    }

    /** Logs a call the host app made into the tracker's API. */
    public static void logHostCall(Logger log, String message) {
        log.info(message);
    }

    public static void info(Logger log, String message) {
        log.info(message);
    }
}
