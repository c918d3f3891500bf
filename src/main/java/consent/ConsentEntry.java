package consent;

import java.util.List;

import payload.EventType;

/** A privacy profile: while its flag is on, its keys and event types are withheld. */
public final class ConsentEntry {
    public final String name;
    public final List<String> keys;
    public final List<EventType> eventTypes;

    public ConsentEntry(String name, List<String> keys, List<EventType> eventTypes) {
        this.name = name;
        this.keys = keys;
        this.eventTypes = eventTypes;
    }
}
