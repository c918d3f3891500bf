package logging;

/** One kept log line: when, how severe (android.util.Log priority), from where, what. */
public final class LogEntry {
    public final long time;
    public final int priority;
    public final String tag;
    public final String message;

    public LogEntry(long time, int priority, String tag, String message) {
        this.time = time;
        this.priority = priority;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public String toString() {
        return time + " " + "??VDIWEA".charAt(Math.max(0, Math.min(priority, 7))) + " " + tag + ": " + message;
    }
}
