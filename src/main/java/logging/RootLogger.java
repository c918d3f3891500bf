package logging;

import android.util.Log;

import java.util.ArrayList;

/**
 * The tracker's log root: the level (an android.util.Log priority) from which lines are printed,
 * and the latest lines of every level, kept for error reports.
 */
public final class RootLogger {
    static final int KEPT_LINES = 100;
    public volatile int level = Log.INFO;
    private final ArrayList<LogEntry> logs = new ArrayList<>();

    public synchronized ArrayList<LogEntry> getLogs() {
        return new ArrayList<>(logs);
    }

    synchronized void keep(LogEntry entry) {
        logs.add(entry);
        if (logs.size() > KEPT_LINES) {
            logs.remove(0);
        }
    }
}
