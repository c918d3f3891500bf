package wrappers;

import jobs.JobAction;

/** Runs a JobAction as a Runnable. */
public final class JobActionWrapper implements Runnable {
    public final JobAction action;

    public JobActionWrapper(JobAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.doWork();
    }
}
