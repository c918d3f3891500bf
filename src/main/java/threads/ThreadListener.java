package threads;

/** Told about an exception thrown by the tracker's own work. */
public interface ThreadListener {
    void onUncaughtException(Thread thread, Throwable throwable);
}
