package dispatch;

import app.tracker.TrackerController;

import consent.ConsentStatus;

import java.util.List;

/**
 * Kind 18: a consent status given after the tracker loaded is stored, stamped with the time, on
 * each tracker in the list, and its privacy state applied again.
 */
public final class ConsentDispatchTask implements Runnable {
    public final List callbacks;
    public final ConsentStatus status;

    public ConsentDispatchTask(Object owner, List callbacks, ConsentStatus status, int kind) {
        this.callbacks = callbacks;
        this.status = status;
    }

    @Override
    public void run() {
        for (Object callback : callbacks) {
            TrackerController controller = (TrackerController) callback;
            synchronized (controller) {
                controller.storage.consent().setStatus(status);
                controller.storage.consent().setTime(System.currentTimeMillis());
                controller.applyPrivacyState();
            }
        }
    }
}
