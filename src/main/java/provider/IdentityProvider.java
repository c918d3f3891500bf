package provider;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import scheduler.ScheduledTask;
import scheduler.TaskQueue;

import threads.ThreadListener;

import util.CommonUtils;

/**
 * Runs the tracker's work one task at a time on the main looper. A task that throws is reported to
 * the ThreadListener objects in listeners instead of ending the process.
 */
public final class IdentityProvider {
    public final List listeners = Collections.synchronizedList(new ArrayList());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        handler.post(wrap(task));
    }

    public void submit(Runnable task) {
        post(task);
    }

    public Runnable wrap(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable throwable) {
                for (Object listener : CommonUtils.copyList(listeners)) {
                    ((ThreadListener) listener).onUncaughtException(Thread.currentThread(), throwable);
                }
            }
        };
    }

    /** Runs later through ScheduledTask.flushDelayed, on the main looper whatever the queue. */
    public ScheduledTask buildTask(TaskQueue queue, Runnable task) {
        return new ScheduledTask(handler, wrap(task));
    }
}
