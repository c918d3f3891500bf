/*
 * Sends init, and when an answer arrives stores it, stamps the time, bumps the launch count,
 * copies the app GUID and applies the response, all under the controller's lock. With or without
 * an answer, it queues the install module once, unless that module has already started.
 */
package launch;

import action.QueuedAction;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import com.kochava.tracker.init.internal.InitResponse;
import com.kochava.tracker.payload.internal.Payload;

import json.JsonObject;
import json.JsonValueImpl;

import network.ResultHandler;
import network.RetryState;
import network.Sender;

import payload.EventType;

import request.RequestFactory;

import state.StateStore;

import storage.Storage;

/**
 * The init step: sends init, stores the answer and applies it; after the first init it queues the
 * install step.
 */
public final class LaunchState extends QueuedAction implements ResultHandler {
    private final Storage storage;
    private final TrackerConfig config;
    private final StateStore stateStore;
    private final RequestFactory requestFactory;

    public LaunchState(TrackerController controller, Storage storage, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory) {
        super(controller);
        this.storage = storage;
        this.config = config;
        this.stateStore = stateStore;
        this.requestFactory = requestFactory;
    }

    @Override
    protected void doAction() {
        Payload init = new Payload(EventType.Init, JsonObject.build());
        init.g(config.context, requestFactory.instanceState);
        // Blocks until the send ends. The answer is null when none arrived, and this object
        // supplies the retry decision.
        JsonValueImpl answer = new Sender(config.context, EventType.Init.getUri(), new JsonValueImpl(init.toJson())).send(1, this);
        synchronized (controller) {
            if (answer != null) {
                storage.init().setResponse(InitResponse.build(answer.asObject()));
                storage.init().setInitTime(System.currentTimeMillis());
                // The launch count rises only for an answered init. For example, a stored 3
                // becomes 4.
                storage.profile().setLaunchCount(storage.profile().getLaunchCount() + 1);
                // The device state's own lock guards the read of appGuid.
                synchronized (stateStore.getDeviceState()) {
                    storage.instance().setAppGuid(stateStore.getDeviceState().appGuid);
                }
                controller.applyInitResponse();
            }
            // The isStarted check keeps repeated inits from queueing the install step twice.
            if (!controller.installModule.isStarted()) {
                controller.enqueueAction(controller.installModule);
            }
            finish();
        }
    }

    @Override
    public RetryState getRetryState(int attemptIndex, boolean isTerminal, JsonValueImpl responseBody) {
        // Every attempt gets the same RetryState, whatever its index, its terminal flag or the
        // response body.
        return new RetryState(true, false, 0L);
    }
}
