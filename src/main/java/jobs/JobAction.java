package jobs;

/** A job run by a scheduled task. */
public interface JobAction {
    void doWork();
}
