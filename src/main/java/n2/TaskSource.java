package n2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Source of the push token task: the token job completes it, and the task's listeners get the
 * token or the failure.
 */
public class TaskSource extends TaskCompletionSource<String> {
    public final Task<String> task = getTask();
}
