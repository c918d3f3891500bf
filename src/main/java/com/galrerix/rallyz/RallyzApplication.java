/*
 * Application class that sets up app-wide state when the process starts. onCreate creates the
 * shared preferences holder and subscribes to the "all" messaging topic by attaching a
 * continuation to the messaging instance's task. It then stores server hosts, disabled logging and
 * context info in the static fields of AvailabilityUtils, and prepares a temp directory. initSdk
 * sets the tracker's log level and starts the tracker under TrackerCore.lock, but only when the
 * app GUID is not blank.
 */
package com.galrerix.rallyz;

import android.app.Application;
import android.content.Context;

import common.ValueType;

import com.google.firebase.messaging.FirebaseMessaging;
import com.kakao.sdk.common.model.ApplicationContextInfo;
import com.kakao.sdk.common.model.ApprovalType;
import com.kakao.sdk.common.model.SdkIdentifier;
import com.kakao.sdk.common.model.ServerHosts;

import sdkconfig.AvailabilityUtils;

import logging.Logger;

import actions.ActionCallback;

import tasks.ContinuationEntry;
import tasks.ExecutorProvider;
import executors.ThreadPoolWrapper;
import tasks.Task;

import callbacks.CallbackGroup;

import util.AppContextHolder;
import util.CommonUtils;

import tracker.TrackerCore;

import tracelog.LogManager;

import kotlin.jvm.internal.Intrinsics;

import app.kind.TrackerKind;

public final class RallyzApplication extends Application {
    /**
     * Static and assigned in onCreate, so it is null until the application has been created.
     */
    public static AppPreferences prefs;

    public final void initSdk() {
        TrackerCore.getInstance();
        Logger log = TrackerCore.logger;
        // The host call is logged before the level is changed, so this message passes the filter
        // that was in effect before.
        LogManager.logHostCall(log, "Host called API: Set Log Level ".concat(ValueType.levelName(4)));

        LogManager.getInstance().level = ValueType.levelValue(4);
        // Compares the new level against 4 and logs a warning when it is lower.
        if (ValueType.levelValue(4) < 4) {
            log.warn(ValueType.levelName(4).concat(" log level detected. Set to Info or lower prior to publishing"));
        }

        TrackerCore tracker = TrackerCore.getInstance();
        final Context appContext = this.getApplicationContext();
        // Holding TrackerCore.lock serializes the GUID check and the start with any other code
        // that locks the same object.
        synchronized (TrackerCore.lock) {
            String appGuid = "YOUR_KOCHAVA_APP_GUID";
            logStart(log, appGuid);

            // A blank GUID only logs an error, and the tracker is then never started from here.
            if(CommonUtils.isBlank(appGuid)) {
                log.error("startWithAppGuid failed, invalid app guid");
            } else {
                tracker.start(appContext);
            }
        }
    }

    private static void logStart(Logger log, String appGuid) {
        LogManager.logHostCall(log, "Host called API: Start With App GUID " + appGuid);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
        prefs = new AppPreferences(context);

        // subscribe to the "all" topic
        CallbackGroup sharedCallback = FirebaseMessaging.l;
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            // Fetched under the class lock, so concurrent callers share one instance for the
            // default app.
            messaging = FirebaseMessaging.getInstance(AppContextHolder.getDefaultApp());
        }
        Task topicsTask = messaging.h;
        ActionCallback subscribeCallback = new ActionCallback(10, "all");
        ThreadPoolWrapper executor = ExecutorProvider.defaultExecutor;
        Task resultTask = new Task();
        ContinuationEntry entry = new ContinuationEntry(executor, subscribeCallback, resultTask);
        // The subscription callback is queued on topicsTask, and its outcome goes into resultTask,
        // which nothing here reads.
        topicsTask.listeners.add(entry);
        topicsTask.flushIfComplete();

        // The custom scheme is the literal prefix joined directly with the app key, with no
        // separator.
        String scheme = Intrinsics.stringPlus("kakao", "YOUR_KAKAO_APP_KEY");
        ServerHosts serverHosts = new ServerHosts();
        new ApprovalType();
        TrackerKind kind = TrackerKind.KOTLIN;
        SdkIdentifier sdkId = new SdkIdentifier(null, 1, null);
        Intrinsics.checkNotNullParameter(scheme, "customScheme");
        AvailabilityUtils.serverHosts = serverHosts;
        AvailabilityUtils.loggingEnabled = false;
        // These static fields are written before any other code here reads them; the context info
        // carries the app key, the scheme, the kind and the SDK id.
        AvailabilityUtils.contextInfo = new ApplicationContextInfo(this, "YOUR_KAKAO_APP_KEY", scheme, kind, sdkId);

        Context context2 = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context2, "applicationContext");
        // Runs last, against the application context, so the temp directory is in place once
        // onCreate returns.
        CommonUtils.prepareDirectory(context2, "temp");
    }


    @Override
    public final void onTerminate() {
        super.onTerminate();
    }
}
