package app.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import app.dispatch.ActivityDispatch;
import app.flush.FlushHandler;
import provider.IdentityProvider;
import scheduler.ScheduledTask;
import scheduler.TaskQueue;
import util.CommonUtils;
import app.worker.WorkerCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks whether this app is in the foreground and notifies registered listeners only when that
 * changes. Every callback is synchronized, so the flag and activityRef change together.
 */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2, FlushHandler {
    public final List callbacks = Collections.synchronizedList(new ArrayList());
    public WeakReference activityRef = null;
    public volatile boolean foreground = false;
    public final IdentityProvider scheduler;
    public final ScheduledTask worker;

    public ForegroundTracker(Context context, IdentityProvider scheduler) {
        this.scheduler = scheduler;
        this.worker = scheduler.buildTask(TaskQueue.Worker, new WorkerCallback(this));
        // Lifecycle callbacks are registered only for an Application context. Any other context
        // leaves the flag at its initial value.
        if (context instanceof Application) {
            ((Application)context).registerActivityLifecycleCallbacks(this);
            context.registerComponentCallbacks(this);
        }

        // Anything but an exhausted process list without a match counts as foreground.
        boolean inForeground;
        check: {
            try {
                String packageName = context.getPackageName();
                // "activity" is Context.ACTIVITY_SERVICE.
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                if (activityManager != null && packageName != null) {
                    List processes = activityManager.getRunningAppProcesses();
                    // A null or empty process list falls through to foreground.
                    if (processes != null && processes.size() != 0) {
                        Iterator iterator = processes.iterator();

                        while (true) {
                            ActivityManager.RunningAppProcessInfo info;
                            do {
                                if (!iterator.hasNext()) {
                                    inForeground = false;
                                    break check;
                                }

                                info = (ActivityManager.RunningAppProcessInfo) iterator.next();
                            } while (info == null || info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

                            String[] pkgList = info.pkgList;
                            // A foreground process with no package list is taken to be this app.
                            if (pkgList == null) {
                                inForeground = true;
                                break check;
                            }
                            int count = pkgList.length;
                            int index = 0;

                            while (true) {
                                // No match in this process, so the scan moves on to the remaining
                                // processes.
                                if (index >= count) {
                                    break;
                                }

                                if (packageName.equals(pkgList[index])) {
                                    inForeground = true;
                                    break check;
                                }

                                ++index;
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
                // Any failure, such as a SecurityException, defaults to foreground.
                inForeground = true;
                break check;
            }

            inForeground = true;
        }

        // Because of this initial check, an app that starts in the foreground sends no foreground
        // event on its first onActivityStarted.
        if (inForeground) {
            this.foreground = true;
        }

    }


    @Override
    public final synchronized void onFlush() {
        if (this.foreground) {
            this.foreground = false;
            ArrayList list = CommonUtils.copyList(this.callbacks);
            if (!list.isEmpty()) {
                DispatchTask task = new DispatchTask(this, list, false, 0);
                this.scheduler.submit(task);
            }
        }
    }

    @Override
    public final synchronized void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final synchronized void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final synchronized void onActivityPaused(Activity activity) {
        if (this.activityRef == null) {
            this.activityRef = new WeakReference(activity);
        }

    }

    @Override
    public final synchronized void onActivityResumed(Activity activity) {
        if (this.activityRef == null) {
            this.activityRef = new WeakReference(activity);
        }

        ArrayList list;
        this.worker.flush();
        if (!this.foreground) {
            this.foreground = true;
            list = CommonUtils.copyList(this.callbacks);
            if (!list.isEmpty()) {
                DispatchTask task = new DispatchTask(this, list, true, 0);
                this.scheduler.submit(task);
            }
        }

        list = CommonUtils.copyList(this.callbacks);
        if (!list.isEmpty()) {
            // This is sent on every resume, unlike the foreground event, which is sent only on a
            // change.
            ActivityDispatch dispatch = new ActivityDispatch(this, list, activity, 15);
            this.scheduler.submit(dispatch);
        }

    }

    @Override
    public final synchronized void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final synchronized void onActivityStarted(Activity activity) {
        // Started always replaces the reference, while paused and resumed set it only when none is
        // held.
        this.activityRef = new WeakReference(activity);
        this.worker.flush();
        if (!this.foreground) {
            this.foreground = true;
            ArrayList list = CommonUtils.copyList(this.callbacks);
            if (!list.isEmpty()) {
                DispatchTask task = new DispatchTask(this, list, true, 0);
                this.scheduler.submit(task);
            }
        }

    }


    @Override
    public final synchronized void onActivityStopped(Activity activity) {
        if (this.foreground) {
            WeakReference reference = this.activityRef;
            if (reference != null) {
                Activity current = (Activity) reference.get();
                // Only the recorded activity schedules the background check. Stopping any other
                // activity does not.
                if (current != null && current.equals(activity)) {
                    this.worker.flush();
                    ScheduledTask taskWorker = this.worker;
                    // The background check runs 3000 ms after the recorded activity stops.
                    taskWorker.flushDelayed(3000L);
                }
            }
        }

        // The reference is cleared on every stop, even when a different activity stopped.
        this.activityRef = null;
    }

    @Override
    public final synchronized void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final synchronized void onLowMemory() {
    }

    @Override
    public final synchronized void onTrimMemory(int level) {
        // 20 is TRIM_MEMORY_UI_HIDDEN, meaning the app's UI is no longer visible. Background is
        // then reported at once instead of after the delay.
        if (this.foreground && level == 20) {
            this.worker.flush();
            if (this.foreground) {
                this.foreground = false;
                ArrayList list = CommonUtils.copyList(this.callbacks);
                if (!list.isEmpty()) {
                    DispatchTask task = new DispatchTask(this, list, false, 0);
                    this.scheduler.submit(task);
                }
            }
        }

    }
}
