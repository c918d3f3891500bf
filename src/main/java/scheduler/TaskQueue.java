package scheduler;

/** Which kind of work a scheduled task is: UI, IO, or the lifecycle worker. */
public enum TaskQueue {
    UI,
    IO,
    Worker
}
