package k1;

import l1.EventStore;

/**
 * The uploader's stores: eventStore holds the events waiting for upload, droppedStore the counts of
 * dropped events.
 */
public final class Uploader {
    public final EventStore eventStore;
    public final EventStore droppedStore;

    public Uploader(EventStore eventStore, EventStore droppedStore) {
        this.eventStore = eventStore;
        this.droppedStore = droppedStore;
    }
}
