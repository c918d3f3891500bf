/*
 * Turns one event into a payload of the Event kind and queues it through the request factory. If
 * the state store has the Event kind disabled, the event is dropped, and the action finishes in
 * both cases.
 */
package sender;

import action.QueuedAction;

import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import com.kochava.tracker.payload.internal.Payload;

import json.JsonElement;
import json.JsonObject;

import payload.EventType;

import request.RequestFactory;

import state.StateStore;

import storage.Storage;

/** Builds the payload of one event (its name and data) and queues it, unless events are withheld. */
public final class EventTask extends QueuedAction {
    private final StateStore stateStore;
    private final RequestFactory requestFactory;
    public final JsonElement event;

    public EventTask(TrackerController controller, Storage storage, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory, JsonElement event) {
        super(controller);
        this.stateStore = stateStore;
        this.requestFactory = requestFactory;
        this.event = event;
    }

    @Override
    protected void doAction() {
        // When the kind is disabled, the event is not kept for later.
        if (stateStore.isEnabled(EventType.Event)) {
            // Here the event must be a JsonObject, because any other JsonElement makes the cast
            // throw.
            requestFactory.queuePayload(new Payload(EventType.Event, (JsonObject) event));
        }
        finish();
    }
}
