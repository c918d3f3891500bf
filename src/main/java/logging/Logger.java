/*
 * Builds log lines under one tag made of module and name joined by "/". Every line goes to the
 * sink's kept lines whatever its level, and is printed to logcat only when its priority reaches
 * the level root's level.
 */
package logging;

import android.util.Log;

/** A named logger: keeps each line in its sink and prints it when the level root allows. */
public final class Logger {
    private final RootLogger levelRoot;
    private final RootLogger sink;
    private final String tag;

    public Logger(RootLogger levelRoot, RootLogger sink, String module, String name) {
        this.levelRoot = levelRoot;
        this.sink = sink;
        this.tag = module + "/" + name;
    }

    public void debug(Object message) {
        log(Log.DEBUG, message);
    }

    public void info(Object message) {
        log(Log.INFO, message);
    }

    public void warn(Object message) {
        log(Log.WARN, message);
    }

    public void error(Object message) {
        log(Log.ERROR, message);
    }

    private void log(int priority, Object message) {
        // A Throwable becomes its full stack trace. Anything else, null included, goes through
        // String.valueOf, so a null message is kept as "null".
        String text = message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        sink.keep(new LogEntry(System.currentTimeMillis(), priority, tag, text));
        // With RootLogger's default level INFO (4), debug lines (3) are kept for reports but not
        // printed.
        if (priority >= levelRoot.level) {
            Log.println(priority, tag, text);
        }
    }
}
