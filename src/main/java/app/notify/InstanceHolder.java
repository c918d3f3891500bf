package app.notify;

import android.content.Context;

import app.wrapper.StorageHelper;

public final class InstanceHolder {
    public static final InstanceHolder shared = new InstanceHolder();
    public StorageHelper helper = null;

    /**
     * Creates one StorageHelper per process on first use. The shared lock makes concurrent callers
     * receive the same instance.
     */
    public static StorageHelper getHelper(Context context) {
        StorageHelper result;
        synchronized (shared) {
            if (shared.helper == null) {
                // The application context is preferred so the helper does not keep an Activity
                // alive.
                Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                shared.helper = new StorageHelper(applicationContext);
            }
            result = shared.helper;
        }
        return result;
    }
}
