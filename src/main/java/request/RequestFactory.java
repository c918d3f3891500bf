/*
 * Gates the queueing of built payloads. queuePayload posts a case 3 TaskRunnable through the
 * identity provider only after start() and while enabled is true. Otherwise the payload is
 * dropped, not held for later.
 */
package request;

import app.lifecycle.ForegroundTracker;
import app.tracker.TaskRunnable;
import app.tracker.TrackerConfig;

import payload.PayloadTask;

import state.InstanceState;
import state.StateStore;

import storage.Storage;

/**
 * Turns built payloads into queued ones (TaskRunnable case 3 stamps and queues them), from start()
 * on and while enabled.
 */
public final class RequestFactory {
    public final Storage storage;
    public final TrackerConfig config;
    public final InstanceState instanceState;
    /**
     * Payloads offered before start() are lost; they are not replayed when start() comes.
     */
    private boolean started = false;
    private boolean enabled = true;

    public RequestFactory(Storage storage, TrackerConfig config, ForegroundTracker foregroundTracker, StateStore stateStore) {
        this.storage = storage;
        this.config = config;
        // The instance state reads the state store and foreground tracker when toJson is called,
        // not at construction.
        this.instanceState = new InstanceState(stateStore, foregroundTracker);
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void queuePayload(PayloadTask payload) {
        // Both flags are checked under this object's lock at the moment of queueing. The stamping
        // itself happens later, when the posted task runs.
        if (started && enabled) {
            config.identityProvider.post(new TaskRunnable(3, this, payload));
        }
    }
}
