package k1;

import l1.k_2;

/**
 * The uploader's stores: c holds the events waiting for upload, i the counts of dropped events.
 */
public final class j_2 {
    public final k_2 c;
    public final k_2 i;

    public j_2(k_2 eventStore, k_2 droppedStore) {
        this.c = eventStore;
        this.i = droppedStore;
    }
}
