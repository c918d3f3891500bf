package callbacks;

import app.install.InstallReferrerHelper;

import jobs.JobAction;

/**
 * A job chosen by kind. Kind 12 is the install-referrer helper's timeout: it completes the helper
 * with the status it has (TimedOut unless the connection set another).
 */
public final class CallbackGroup implements JobAction {
    public final int kind;
    public final Object target;

    public CallbackGroup(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void doWork() {
        switch (kind) {
            case 12:
                InstallReferrerHelper helper = (InstallReferrerHelper) target;
                // Same lock as the helper's own doWork, so the two never complete at once.
                synchronized (helper) {
                    helper.complete();
                }
                break;
            default:
                throw new IllegalStateException("unknown callback kind " + kind);
        }
    }
}
