package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An Executor over a cached pool of daemon threads named after the pool.
 */
public final class ThreadPoolWrapper implements Executor {
    private final ExecutorService pool;

    public ThreadPoolWrapper(final String name) {
        final AtomicInteger count = new AtomicInteger();
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
