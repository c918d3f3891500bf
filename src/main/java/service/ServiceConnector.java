package service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import update.StoreUpdateService;

/**
 * Connection to the app store's update service. Its work runs on its own thread (handler()); it
 * binds on the first request and stays bound.
 */
public final class ServiceConnector {
    private final Context context;
    private Handler handler;
    private StoreUpdateService store;

    public ServiceConnector(Context context) {
        this.context = context;
    }

    public synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("UpdateService", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /** Binds unless bound; false when the service cannot be bound. Runs on handler()'s thread. */
    boolean bind() {
        if (store == null) {
            store = StoreUpdateService.bind(context);
        }
        return store != null;
    }

    /** The bound service, or null before bind(). */
    public StoreUpdateService store() {
        return store;
    }
}
