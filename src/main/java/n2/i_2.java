package n2;

import com.google.android.gms.tasks.Task;

/**
 * A task under its short names: f is isSuccessful, d the result, c the failure, h adds a listener
 * that is called on the main thread once the task completes.
 */
public final class i_2<TResult> {
    private final Task<TResult> task;

    public i_2(Task<TResult> task) {
        this.task = task;
    }

    public boolean f() {
        return task.isSuccessful();
    }

    public TResult d() {
        return task.getResult();
    }

    public Exception c() {
        return task.getException();
    }

    public i_2<TResult> h(final d_2 listener) {
        task.addOnCompleteListener(done -> listener.g(this));
        return this;
    }
}
