package task;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

/** Runs task listeners on the main thread. */
public final class MainThread {
    public static final Executor executor = TaskExecutors.MAIN_THREAD;

    private MainThread() {
    }
}
