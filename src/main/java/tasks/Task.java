package tasks;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A result that arrives once, with continuations waiting in listeners. Each listener is handed the
 * task once, by flushIfComplete, which completing the task also calls.
 */
public final class Task {
    public final Queue<ContinuationEntry> listeners = new ConcurrentLinkedQueue<>();

    private boolean complete;
    private Object result;
    private Exception exception;

    public void setResult(Object value) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
        }
        flushIfComplete();
    }

    public void setException(Exception error) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = error;
        }
        flushIfComplete();
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /**
     * Hands the task to every waiting listener once it is complete; does nothing before that.
     */
    public void flushIfComplete() {
        if (!isComplete()) {
            return;
        }
        ContinuationEntry entry;
        while ((entry = listeners.poll()) != null) {
            entry.onComplete(this);
        }
    }
}
