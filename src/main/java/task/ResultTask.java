package task;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Result of an update-service request: completes once, with a result or an error. Listeners run
 * on their executor when it completes, or at once when it already has.
 */
public final class ResultTask {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception error;

    /** Completes with result; false when the task had already completed. */
    public boolean setResult(Object result) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
        }
        flush();
        return true;
    }

    /** Completes with error; false when the task had already completed. */
    public boolean setError(Exception error) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            this.complete = true;
            this.error = error;
        }
        flush();
        return true;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ResultTask addSuccessListener(Executor executor, OnSuccessListener listener) {
        return add(executor, () -> {
            if (error == null) {
                listener.onSuccess(result);
            }
        });
    }

    public ResultTask addFailureListener(Executor executor, OnFailureListener listener) {
        return add(executor, () -> {
            if (error != null) {
                listener.onFailure(error);
            }
        });
    }

    private ResultTask add(Executor executor, Runnable call) {
        Runnable onExecutor = () -> executor.execute(call);
        synchronized (lock) {
            if (!complete) {
                pending.add(onExecutor);
                return this;
            }
        }
        onExecutor.run();
        return this;
    }

    private void flush() {
        List<Runnable> calls;
        synchronized (lock) {
            calls = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable call : calls) {
            call.run();
        }
    }
}
