/*
 * Keeps pending payloads in an in-memory first-in, first-out deque, along with a list of
 * listeners. add enqueues a payload and then wakes each listener with
 * processPendingActions(false). Senders peek at the head and remove a payload when done with it.
 * This object's lock guards the deque, and the listeners sit in a copy-on-write list.
 */
package storage;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import payload.PayloadListener;
import payload.PayloadTask;

/** Payloads waiting to be sent, oldest first; each added payload is told to the listeners. */
public final class PayloadQueue {
    private final ArrayDeque<PayloadTask> payloads = new ArrayDeque<>();
    private final List<PayloadListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(PayloadListener listener) {
        // Removing first keeps a listener from being registered twice.
        listeners.remove(listener);
        listeners.add(listener);
    }

    public void removeListener(PayloadListener listener) {
        listeners.remove(listener);
    }

    public void add(PayloadTask payload) {
        synchronized (this) {
            payloads.add(payload);
        }
        // Listeners are called after the lock is released, so other threads can use the queue
        // while they run.
        for (PayloadListener listener : listeners) {
            listener.processPendingActions(false);
        }
    }

    public synchronized PayloadTask peek() {
        return payloads.peek();
    }

    public synchronized void remove(PayloadTask payload) {
        // Removes the given payload by equals wherever it sits, not only at the head.
        payloads.remove(payload);
    }

    public synchronized boolean isEmpty() {
        return payloads.isEmpty();
    }
}
