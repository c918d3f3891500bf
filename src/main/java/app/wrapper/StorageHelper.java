package app.wrapper;

import android.content.Context;

import com.google.android.gms.common.wrappers.PackageManagerWrapper;

/**
 * The served package-manager wrapper of Play services (package queries and permission checks for
 * the context it was made with) under the name its holder uses.
 */
public final class StorageHelper extends PackageManagerWrapper {
    public StorageHelper(Context context) {
        super(context);
    }
}
