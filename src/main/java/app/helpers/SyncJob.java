package app.helpers;

import java.util.concurrent.Callable;

/**
 * The work SyncController runs on its executor. Kind 0 takes the stored entries as text; any other
 * kind stores today's entry, the value of the controller's remote store.
 */
public final class SyncJob implements Callable {
    public final SyncController controller;
    public final int kind;

    public SyncJob(SyncController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public Object call() {
        // The controller's lock keeps the jobs from interleaving with pollStatus.
        synchronized (controller) {
            StatusRecord record = (StatusRecord) controller.localStore.get();
            switch (kind) {
                case 0:
                    return record.takeAll();
                default:
                    record.store(System.currentTimeMillis(), String.valueOf(controller.remoteStore.get()));
                    return null;
            }
        }
    }
}
