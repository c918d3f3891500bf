/*
 * Ties the tracker's storage together: five persisted stores that share one private "tracker"
 * preferences file, plus six in-memory payload queues handed out by role. load posts the loading
 * work to the provider's queue, where it loads the stores in order, sets the loaded flag and then
 * runs the callback. Callers should therefore check isLoaded or wait for the callback before they
 * read the stores. shutdown unhooks one listener from all six queues.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import payload.PayloadListener;

import provider.IdentityProvider;

/**
 * The tracker's storage: the persisted parts, loaded together from the "tracker" preferences, and
 * the in-memory payload queues.
 */
public final class Storage {
    public final Context context;
    public final IdentityProvider provider;
    private final ProfileStore profile = new ProfileStore();
    private final InstanceStore instance = new InstanceStore();
    private final DeviceStore device = new DeviceStore();
    private final InitStore init = new InitStore();
    private final ConsentStore consent = new ConsentStore();
    /**
     * Fixed slots: 0 events, 1 sessions, 2 tokens, 3 updates, 4 payloads, 5 clicks; the accessors
     * below map to these indexes.
     */
    private final PayloadQueue[] queues = {new PayloadQueue(), new PayloadQueue(), new PayloadQueue(), new PayloadQueue(), new PayloadQueue(), new PayloadQueue()};
    /**
     * Volatile so that isLoaded, called on another thread, sees the flag set on the provider's
     * queue.
     */
    private volatile boolean loaded = false;

    public Storage(Context context, IdentityProvider provider, long startTime) {
        this.context = context;
        this.provider = provider;
    }

    /** Loads on the tracker's queue, then runs onLoaded there. */
    public void load(Runnable onLoaded) {
        provider.post(() -> {
            // All five stores share this one file; each keeps its values under its own entry name.
            SharedPreferences prefs = context.getSharedPreferences("tracker", Context.MODE_PRIVATE);
            // Each load replaces the store's data with the stored JSON and runs its onLoad, so the
            // instance start count rises once per call of this method.
            profile.load(prefs);
            instance.load(prefs);
            device.load(prefs);
            init.load(prefs);
            consent.load(prefs);
            // Set before onLoaded runs, so the callback and anything it starts see isLoaded as
            // true.
            loaded = true;
            onLoaded.run();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public ProfileStore profile() {
        return profile;
    }

    public InstanceStore instance() {
        return instance;
    }

    public DeviceStore device() {
        return device;
    }

    public InitStore init() {
        return init;
    }

    public ConsentStore consent() {
        return consent;
    }

    public PayloadQueue eventQueue() {
        return queues[0];
    }

    public PayloadQueue sessionQueue() {
        return queues[1];
    }

    public PayloadQueue tokenQueue() {
        return queues[2];
    }

    public PayloadQueue updateQueue() {
        return queues[3];
    }

    public PayloadQueue payloadQueue() {
        return queues[4];
    }

    public PayloadQueue clickQueue() {
        return queues[5];
    }

    /** Detaches the listener from every queue. */
    public void shutdown(PayloadListener listener) {
        // Removing a listener that a queue never had leaves that queue unchanged.
        for (PayloadQueue queue : queues) {
            queue.removeListener(listener);
        }
    }
}
