package observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the lifecycle adapters built for observer classes, in the order they were built.
 */
public final class ObserverRegistry {
    private static final List<Object> adapters = new ArrayList<>();

    private ObserverRegistry() {
    }

    public static void register(Object adapter) {
        synchronized (adapters) {
            adapters.add(adapter);
        }
    }
}
