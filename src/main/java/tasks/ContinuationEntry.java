package tasks;

import java.util.concurrent.Executor;

import actions.ActionCallback;

/**
 * Runs a continuation on the source task's result, on the given executor, and completes the
 * result task with what it returns. A failed source, or a continuation that throws, fails the
 * result task.
 */
public final class ContinuationEntry {
    private final Executor executor;
    private final ActionCallback continuation;
    private final Task result;

    public ContinuationEntry(Executor executor, ActionCallback continuation, Task result) {
        this.executor = executor;
        this.continuation = continuation;
        this.result = result;
    }

    public void onComplete(final Task source) {
        executor.execute(() -> {
            if (!source.isSuccessful()) {
                result.setException(source.getException());
                return;
            }
            Object value;
            try {
                value = continuation.then(source.getResult());
            } catch (Exception e) {
                result.setException(e);
                return;
            }
            result.setResult(value);
        });
    }
}
