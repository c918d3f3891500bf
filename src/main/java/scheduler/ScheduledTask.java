package scheduler;

import android.os.Handler;

/** A task run on a handler after a delay; scheduling again replaces the pending run. */
public final class ScheduledTask {
    private final Handler handler;
    private final Runnable task;

    public ScheduledTask(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    public void flushDelayed(long delayMillis) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
    }

    /** Drops the pending run, if any. */
    public void flush() {
        cancel();
    }

    public void cancel() {
        handler.removeCallbacks(task);
    }
}
