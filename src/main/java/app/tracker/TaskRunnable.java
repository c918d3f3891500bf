/*
 * Packs a small set of deferred jobs into one Runnable. The int selector picks the job, and two
 * untyped slots carry its inputs, which are cast back inside run. TrackerController.enqueueAction
 * builds one with selector 0 and posts it to the identity provider, while the second constructor
 * fixes selector 4 for handing a result to a dispatcher. The jobs cover starting a queued action,
 * turning queued events into controller uploads, adding a payload to storage's payload queue, and
 * completing an HTTP callback with a response or a failure.
 */
package app.tracker;

import action.Action;
import action.QueuedAction;

import android.content.Context;

import tracker.TrackerCore;

import callback.Call;
import callback.Dispatcher;

import com.kochava.tracker.events.Events;
import com.kochava.tracker.payload.internal.Payload;

import http.Callback;
import http.CallbackTask;
import http.Request;
import http.Response;

import java.io.IOException;

import json.JsonElement;

import logging.Logger;

import module.Module;
import sender.EventTask;

import payload.PayloadTask;

import request.RequestFactory;

import result.Result;

import state.InstanceState;
import state.StateStore;

import storage.Storage;

/** Runs one of several deferred tasks, chosen by {@link #taskType}. */
public final class TaskRunnable implements Runnable {
    /**
     * Any value other than 0 to 5 falls to the default branch, which reports a failure.
     */
    public final int taskType;
    /**
     * For selector 0, run ignores this slot. The other branches cast it to their own input type.
     */
    public final Object firstArg;
    public final Object secondArg;

    public TaskRunnable(int taskType, Object firstArg, Object secondArg) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                ((QueuedAction) (Action) secondArg).start();
                return;
            case 1:
                {
                    TrackerCore tracker = (TrackerCore) firstArg;
                    Logger logger = TrackerCore.logger;
                    throw null;
                }
            case 2:
                // The loop runs until poll yields null, so one run handles every event present and
                // any added while it runs.
                while (true) {
                    JsonElement event = (JsonElement) ((Events) firstArg).a.poll();
                    if (event == null) {
                        return;
                    }
                    try {
                        TrackerController controller = (TrackerController) (Module) secondArg;
                        // Locks the controller so the offer and processQueue share the monitor
                        // used by TrackerController's synchronized methods.
                        synchronized (controller) {
                            Storage storage = controller.storage;
                            TrackerConfig config = controller.config;
                            StateStore stateStore = controller.stateStore;
                            RequestFactory requestFactory = controller.requestFactory;
                            EventTask task = new EventTask(controller, storage, config, stateStore, requestFactory, event);
                            // Each event becomes an EventTask on uploadQueue. processQueue then
                            // starts the head only if storage is loaded and the head is pending
                            // and not yet started.
                            controller.uploadQueue.offer(task);
                            controller.processQueue(controller.uploadQueue);
                        }
                    } catch (Throwable e) {
                        Logger logger = Events.c;
                        logger.warn("action failed, unknown error occurred");
                        logger.warn(e);
                    }
                }
            case 3:
                {
                    PayloadTask payload = (PayloadTask) secondArg;
                    RequestFactory requestFactory = (RequestFactory) firstArg;
                    Context context = requestFactory.config.context;
                    InstanceState instanceState = requestFactory.instanceState;
                    ((Payload) payload).g(context, instanceState);
                    requestFactory.storage.payloadQueue().add(payload);
                    return;
                }
            case 4:
                {
                    Call call = (Call) secondArg;
                    Result result = (Result) firstArg;
                    ((Dispatcher) call).deliver(result);
                    return;
                }
            case 5:
                {
                    CallbackTask task = (CallbackTask) firstArg;
                    // If the request was canceled before this runs, the callback gets onFailure
                    // with an IOException("Canceled") instead of onResponse, even when a Response
                    // was passed.
                    if (((Request) task.call).state.isCanceled()) {
                        ((Callback) task.callback).onFailure((Request) task.call, new IOException("Canceled"));
                    } else {
                        ((Callback) task.callback).onResponse((Request) task.call, (Response) secondArg);
                    }
                    return;
                }
            // This branch covers selector 6 and any other value; secondArg must be the Throwable
            // handed to onFailure.
            default:
                {
                    CallbackTask task = (CallbackTask) firstArg;
                    ((Callback) task.callback).onFailure((Request) task.call, (Throwable) secondArg);
                    return;
                }
        }
    }

    /**
     * Fixes selector 4. The dispatcher goes in secondArg and the result in firstArg, matching the
     * casts in case 4.
     */
    public TaskRunnable(Dispatcher dispatcher, Result result) {
        this.taskType = 4;
        this.secondArg = dispatcher;
        this.firstArg = result;
    }
}
