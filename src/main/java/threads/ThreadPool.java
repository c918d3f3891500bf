package threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The tracker's background thread, for work that must not wait on the main looper. */
public final class ThreadPool {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "tracker-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPool() {
    }
}
