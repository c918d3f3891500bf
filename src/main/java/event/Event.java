package event;

import json.JsonElement;

/** A tracker event body, queued by TrackerController.enqueueEvent. */
public interface Event extends JsonElement {}
