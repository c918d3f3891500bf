/*
 * Connects to the install referrer service and reports one result to a weakly held listener.
 * doWork builds the client and starts its connection. If that throws, it sets status to
 * MissingDependency and calls complete at once. complete acts only on its first call: it cancels
 * both scheduled tasks, closes the client and measures the time elapsed since startTimeMillis. It
 * then passes an InstallReferrer built from the current status to the listener. status starts as
 * TimedOut, so a completion that meets no other outcome reports a timeout.
 */
package app.install;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.kochava.tracker.installreferrer.internal.InstallReferrer;

import callbacks.CallbackGroup;

import common.ValueType;

import java.lang.ref.WeakReference;

import jobs.JobAction;

import logging.Logger;
import logging.RootLogger;

import scheduler.ScheduledTask;
import scheduler.TaskQueue;

import provider.IdentityProvider;

import tracelog.LogManager;

import wrappers.JobActionWrapper;

public final class InstallReferrerHelper implements JobAction {
    /**
     * Shared logger, built once from the LogManager root; the failure messages from doWork and
     * closeClient are written to it.
     */
    public static final Logger LOG;

    static {
        RootLogger controller = LogManager.getInstance();
        LOG = ValueType.createLogger(controller, controller, "Tracker", "InstallReferrerHelper");
    }

    public final Context context;
    /**
     * Weak, so this helper does not keep the listener alive; if the listener has been collected,
     * complete reports nothing.
     */
    public final WeakReference callbackRef;
    public final int retryLimit;
    public final long startTimeMillis;
    public final long timeoutMillis;
    /**
     * Both tasks are built from timeoutManager in the constructor and are canceled together in
     * complete, so neither runs on after a result has been sent.
     */
    public final ScheduledTask uiTask, ioTask;

    public boolean completed = false;
    public InstallReferrerClient referrerClient = null;
    /**
     * Stays TimedOut unless code changes it, so a completion with no other recorded outcome
     * reports a timeout.
     */
    public ReferrerStatus status = ReferrerStatus.TimedOut;

    public InstallReferrerHelper(Context context, IdentityProvider timeoutManager,
                                 ReferrerListener callback, int retryCount, long startTimeMillis, long timeoutMillis) {
        this.context = context;
        this.callbackRef = new WeakReference<>(callback);
        this.retryLimit = retryCount;
        this.startTimeMillis = startTimeMillis;
        this.timeoutMillis = timeoutMillis;
        this.uiTask = timeoutManager.buildTask(TaskQueue.UI, new JobActionWrapper(this));
        this.ioTask = timeoutManager.buildTask(TaskQueue.IO, new JobActionWrapper(new CallbackGroup(12, this)));
    }

    @Override
    public final synchronized void doWork() {
        try {
            referrerClient = InstallReferrerClient.newBuilder(context)
                                                  .build();
            referrerClient.startConnection(new InstallReferrerCallback());
        }
        catch (Throwable t) {
            LOG.debug("Unable to create referrer client: " + t.getMessage());
            status = ReferrerStatus.MissingDependency;
            complete();
        }
    }

    public final void closeClient() {
        try {
            // Reads the field once into a local. The field is cleared even when endConnection
            // throws, so repeated calls do nothing harmful.
            InstallReferrerClient client = referrerClient;
            if (client != null) {
                client.endConnection();
            }
        }
        catch (Throwable t) {
            LOG.debug("Unable to close the referrer client: " + t.getMessage());
        }
        referrerClient = null;
    }

    public final void complete() {
        // The flag makes complete act only on its first call; every later call returns
        // immediately.
        if (completed) {
            return;
        }
        completed = true;

        // Cleanup happens before the listener check, so the tasks and the client are released even
        // when no listener is left to receive the result.
        uiTask.cancel();
        ioTask.cancel();
        closeClient();

        // Elapsed time since startTimeMillis: starting at 10000 ms and completing at 12500 ms
        // gives 2.5.
        double lifeSec = secondsOf(System.currentTimeMillis() - startTimeMillis);

        final ReferrerListener callback = (ReferrerListener)callbackRef.get();
        if (callback == null) {
            return;
        }

        InstallReferrer installReferrer;
        // With Ok, the result carries an empty string and -1L in the fields that every other
        // status leaves null.
        if (status == ReferrerStatus.Ok) {
            installReferrer = new InstallReferrer(
                retryLimit,
                lifeSec,
                status,
                "",
                -1L,
                null,
                -1L,
                null,
                null
            );
        }
        else {
            installReferrer = new InstallReferrer(
                retryLimit,
                lifeSec,
                status,
                null,
                null,
                null,
                null,
                null,
                null
            );
        }

        callback.onReferrerResult(installReferrer);
        // Clearing the reference drops the listener after its single callback.
        callbackRef.clear();
    }

    /** Milliseconds as seconds. */
    private static double secondsOf(long millis) {
        return millis / 1000.0;
    }
}
