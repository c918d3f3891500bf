package action;

import app.tracker.TrackerController;

/**
 * A step of the tracker controller. start() posts its work; the work ends with finish(), which
 * takes it off the controller's queues and lets the next queued work start. Only a pending action
 * starts; a running or finished one stays as it is.
 */
public abstract class QueuedAction implements Action {
    private static final int IDLE = 0;
    private static final int RUNNING = 1;
    private static final int DONE = 2;
    public final TrackerController controller;
    private int state = IDLE;

    protected QueuedAction(TrackerController controller) {
        this.controller = controller;
    }

    public synchronized boolean isStarted() {
        return state != IDLE;
    }

    public synchronized boolean isPending() {
        return state == IDLE;
    }

    public synchronized boolean isRunning() {
        return state == RUNNING;
    }

    /** A running action goes back to waiting; its posted work then does nothing. */
    public synchronized void cancel() {
        if (state == RUNNING) {
            state = IDLE;
        }
    }

    public final void start() {
        synchronized (this) {
            if (!isPending()) {
                return;
            }
            state = RUNNING;
        }
        controller.config.identityProvider.post(() -> {
            if (isRunning()) {
                doAction();
            }
        });
    }

    protected abstract void doAction();

    protected final void finish() {
        synchronized (controller) {
            synchronized (this) {
                state = DONE;
            }
            controller.eventQueue.remove(this);
            controller.actionQueue.remove(this);
            controller.uploadQueue.remove(this);
            controller.retryQueue.remove(this);
            controller.sessionQueue.remove(this);
            controller.customDataQueue.remove(this);
            controller.drainAllQueues();
            controller.processPendingActions(false);
        }
    }
}
