package n2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Source of the push token task: the token job completes it, and the task's listeners get the
 * token or the failure; the task is also at hand as i_2 for d_2 listeners.
 */
public final class TaskSource extends TaskCompletionSource<String> {
    public final Task<String> task = getTask();
    public final i_2<String> a = new i_2<>(task);
}
