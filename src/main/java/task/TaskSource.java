package task;

/** The side of a ResultTask that completes it; the task is handed to whoever waits for it. */
public final class TaskSource {
    public final ResultTask task = new ResultTask();

    public boolean setResult(Object result) {
        return task.setResult(result);
    }

    public boolean setError(Exception error) {
        return task.setError(error);
    }
}
