package app.lifecycle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import profile.SessionTask;
import request.RequestFactory;
import state.StateStore;
import storage.Storage;
import app.tracker.StateObserver;
import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

/**
 * Type 0 reports foreground changes to Listener objects. Any other type needs every element to be
 * a TrackerController, or the cast throws ClassCastException.
 */
public final class DispatchTask implements Runnable {
    public final Object someObject;
    public final List callbacks;
    public final boolean isForeground;
    public final int type;

    public DispatchTask(Object owner, ArrayList list, boolean foreground, int type) {
        this.type = type;
        this.someObject = owner;
        this.callbacks = list;
        this.isForeground = foreground;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                onStateChangedCallbacks();
                return;
            default:
                trackerAction();
                return;
        }
    }

    private void onStateChangedCallbacks() {
        for (Iterator<?> it = callbacks.iterator(); it.hasNext(); )
            ((Listener) it.next()).onStateChanged(isForeground);
    }

    // Queues a session task on every tracker in the list.
    private void trackerAction() {
        for (StateObserver observer : (List<StateObserver>) this.callbacks) {
            boolean foreground = this.isForeground;
            TrackerController controller = (TrackerController) observer;

            // The offer and the drain happen under the controller's lock, so no other holder of
            // that lock sees the queue between them.
            synchronized (controller) {
                Storage storage = controller.storage;
                TrackerConfig trackerConfig = controller.config;
                StateStore stateStore = controller.stateStore;
                RequestFactory requestFactory = controller.requestFactory;
                // Each task captures the controller's components as they are at the moment it is
                // queued.
                SessionTask taskQueued = new SessionTask(controller, storage, trackerConfig, stateStore, requestFactory, foreground);
                controller.sessionQueue.offer(taskQueued);
                controller.processQueue(controller.sessionQueue);
            }
        }
    }
}
