package tasks;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import executors.ThreadPoolWrapper;

/**
 * The executor that task continuations run on unless given another: a cached pool of daemon
 * threads.
 */
public final class ExecutorProvider {
    private static final AtomicInteger threadCount = new AtomicInteger();

    public static final ThreadPoolWrapper defaultExecutor = new ThreadPoolWrapper(Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "tasks-default-" + threadCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }));

    private ExecutorProvider() {
    }
}
