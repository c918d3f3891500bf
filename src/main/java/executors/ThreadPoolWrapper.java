package executors;

import java.util.concurrent.Executor;

/**
 * An Executor that hands each command to the executor it wraps.
 */
public final class ThreadPoolWrapper implements Executor {
    private final Executor delegate;

    public ThreadPoolWrapper(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
