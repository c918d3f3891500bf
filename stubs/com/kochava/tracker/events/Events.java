// Stand-in for the tracker SDK's events entry point (the SDK is not served): it keeps the host's
// events in a queue until a tracker is started and hands them to it (TaskRunnable case 2).
package com.kochava.tracker.events;

import app.tracker.TaskRunnable;

import common.ValueType;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import json.JsonObjectImpl;

import logging.Logger;

import module.Module;

import provider.IdentityProvider;

import tracelog.LogManager;

import x4.AnalyticsEvent;

public final class Events {
    public static final Logger c = ValueType.createLogger(LogManager.getInstance(), LogManager.getInstance(), "Tracker", "Events");
    private static final Events INSTANCE = new Events();
    /** Event bodies not yet taken by a tracker: {"event_name": ..., "event_data": {...}}. */
    public final Queue a = new ConcurrentLinkedQueue();
    private Module tracker;
    private IdentityProvider provider;

    public static Events getInstance() {
        return INSTANCE;
    }

    /** From now on events go to this tracker; the waiting ones are taken at once. */
    public synchronized void attach(Module tracker, IdentityProvider provider) {
        this.tracker = tracker;
        this.provider = provider;
        provider.post(new TaskRunnable(2, this, tracker));
    }

    public void send(AnalyticsEvent event) {
        JsonObjectImpl body = JsonObjectImpl.createEmpty();
        body.putString("event_name", event.name);
        body.putObject(event.getParams().copy(), "event_data");
        a.offer(body);
        synchronized (this) {
            if (tracker != null) {
                provider.post(new TaskRunnable(2, this, tracker));
            }
        }
    }
}
