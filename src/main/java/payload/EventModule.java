/*
 * Drains the storage payload queue, oldest first. Each pass sends one payload's JSON to the
 * address its type holds, then removes it. This repeats while the action is running, and finish()
 * then ends the run. The module is also the sender's result handler, and it reports every answer
 * as complete.
 */
package payload;

import action.QueuedAction;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import com.kochava.tracker.payload.internal.Payload;

import json.JsonValueImpl;

import network.ResultHandler;
import network.RetryState;
import network.Sender;

import request.RequestFactory;

import state.StateStore;

import storage.PayloadQueue;
import storage.Storage;

import store.Store;

/** Sends the queued payloads, oldest first; pending whenever the payload queue holds some. */
public final class EventModule extends QueuedAction implements ResultHandler {
    private final Storage storage;
    private final TrackerConfig config;

    public EventModule(TrackerController controller, Storage storage, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory, Store store) {
        super(controller);
        this.storage = storage;
        this.config = config;
    }

    @Override
    public synchronized boolean isPending() {
        // A run in progress is never pending, even while payloads are still queued.
        return !isRunning() && !storage.payloadQueue().isEmpty();
    }

    @Override
    protected void doAction() {
        PayloadQueue queue = storage.payloadQueue();
        // The payload is only peeked, so it stays queued until its send call returns. The loop
        // also stops once isRunning turns false, and whatever remains waits for the next run.
        for (Payload next = (Payload) queue.peek(); next != null && isRunning(); next = (Payload) queue.peek()) {
            new Sender(config.context, next.type.getUri(), new JsonValueImpl(next.toJson())).send(1, this);
            // The payload is removed after the send whatever the response.
            queue.remove(next);
        }
        finish();
    }

    @Override
    public RetryState getRetryState(int attemptIndex, boolean isTerminal, JsonValueImpl responseBody) {
        // Each attempt is complete, with no retry and zero delay, and the response body is not
        // read.
        return new RetryState(true, false, 0L);
    }
}
