package module;

import android.content.Context;

/** Provides the context the update component is built with. */
public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }
}
