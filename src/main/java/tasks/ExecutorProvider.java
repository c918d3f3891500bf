package tasks;

/**
 * The executor that task continuations run on unless given another.
 */
public final class ExecutorProvider {
    public static final ThreadPoolWrapper defaultExecutor = new ThreadPoolWrapper("tasks-default");

    private ExecutorProvider() {
    }
}
