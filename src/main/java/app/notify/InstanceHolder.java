package app.notify;

import android.content.Context;

import com.google.android.gms.common.wrappers.PackageManagerWrapper;

public final class InstanceHolder {
    public static final InstanceHolder shared = new InstanceHolder();
    public PackageManagerWrapper helper = null;

    /**
     * Creates one PackageManagerWrapper per process on first use. The shared lock makes concurrent
     * callers receive the same instance.
     */
    public static PackageManagerWrapper getHelper(Context context) {
        PackageManagerWrapper result;
        synchronized (shared) {
            if (shared.helper == null) {
                // The application context is preferred so the helper does not keep an Activity
                // alive.
                Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                shared.helper = new PackageManagerWrapper(applicationContext);
            }
            result = shared.helper;
        }
        return result;
    }
}
