package l3;

import java.util.HashMap;

/**
 * The requests in flight, by key, so a request for a key that is already asked for is not made
 * twice; a finished request is removed under this object's lock.
 */
public final class RequestDeduplicator {
    public final HashMap requests = new HashMap();
}
