package app.dispatch;

import android.app.Activity;

import app.lifecycle.Listener;

import java.util.List;

/** Tells each listener that an activity resumed (kind 15). */
public final class ActivityDispatch implements Runnable {
    public final List callbacks;

    public ActivityDispatch(Object owner, List callbacks, Activity activity, int kind) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        for (Object callback : callbacks) {
            ((Listener) callback).onRefresh();
        }
    }
}
