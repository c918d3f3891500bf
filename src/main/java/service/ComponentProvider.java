/*
 * Lazily builds one UpdateManager from the module's context, together with an UpdateService on the
 * same context. Every later get() returns that same instance.
 */
package service;

import android.content.Context;

import javax.inject.Provider;

import module.ContextModule;
import update.UpdateManager;
import update.UpdateService;

/** Provides the UpdateManager: built on the first get() from the module's context, then reused. */
public final class ComponentProvider implements Provider<Object> {
    private final ContextModule contextModule;
    private volatile UpdateManager instance;

    public ComponentProvider(ContextModule contextModule) {
        this.contextModule = contextModule;
    }

    @Override
    public Object get() {
        // This is double-checked locking. The volatile field is read once into a local, and the
        // lock is taken only while no manager exists yet.
        UpdateManager manager = instance;
        if (manager == null) {
            synchronized (this) {
                // The second read inside the lock stops two threads that raced past the first
                // check from each building a manager.
                manager = instance;
                if (manager == null) {
                    Context context = contextModule.context;
                    manager = new UpdateManager(new UpdateService(context), context);
                    instance = manager;
                }
            }
        }
        return manager;
    }
}
