/*
 * Coordinates a sync from a context, a remote status store, a local preference-backed store it
 * creates by name, a set of pending keys and an executor. pollStatus checks the local status
 * record against the current time and refreshes it when due. The two fetch methods queue SyncJob
 * work on the executor only when AvailabilityUtils reports the context as available.
 */
package app.helpers;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.Executor;

import platform.AvailabilityUtils;
import status.StatusStore;
import util.PreferenceStore;

public final class SyncController implements ConfigSource, SyncListener {

    public final Context context;
    public final StatusStore remoteStore;
    public final StatusStore localStore;
    public final Set pendingKeys;
    public final Executor executor;

    public SyncController(Context context,
                          String local_name,
                          Set pendingKeys,
                          StatusStore remoteStore,
                          Executor executor) {

        PreferenceStore localStore = new PreferenceStore(context, local_name);
        this.localStore = localStore;

        this.pendingKeys = pendingKeys;
        this.executor = executor;
        this.remoteStore = remoteStore;
        this.context = context;
    }

    /**
     * Synchronized so that polls on one controller run one at a time; returns 3 after refreshing a
     * due record and 1 otherwise.
     */
    public synchronized int pollStatus() {
        long timestamp = System.currentTimeMillis();
        StatusRecord status = (StatusRecord) localStore.get();
        if (status.isDue(timestamp)) {
            status.refresh(); return 3;
        } else { return 1; }
    }

    public Task fetchIfEnabled() {
        return !AvailabilityUtils.isAvailable(context) ? Tasks.forResult("") :
                Tasks.call(executor, new SyncJob(this, 0));
    }

    public void refreshIfNeeded() {
        // Nothing is queued when no keys are pending or availability is missing; otherwise a
        // SyncJob with code 1 goes to the executor.
        if (pendingKeys.size() <= 0) { Tasks.forResult(null); return; }
        if (!AvailabilityUtils.isAvailable(context)) { Tasks.forResult(null); return; }
        Tasks.call(executor, new SyncJob(this, 1));
    }
}
