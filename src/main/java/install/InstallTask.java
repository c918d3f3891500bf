/*
 * Runs once after the first init. On a first launch it asks an InstallReferrerHelper for the
 * referrer, and the helper's result comes back to onReferrerResult, which queues an Install
 * payload and finishes the action. On any later launch it finishes at once and sends nothing. The
 * action stays open between doAction and the callback.
 */
package install;

import action.QueuedAction;

import annotations.SerializedValue;

import app.install.InstallReferrerHelper;
import app.install.ReferrerListener;
import app.install.ReferrerStatus;
import app.tracker.TrackerConfig;
import app.tracker.TrackerController;

import com.kochava.tracker.installreferrer.internal.InstallReferrer;
import com.kochava.tracker.payload.internal.Payload;

import json.JsonObjectImpl;

import payload.EventType;

import request.RequestFactory;

import state.StateStore;

/**
 * The install step, run once after the first init: on the first launch it gathers the install
 * referrer (one try, given REFERRER_TIMEOUT_MILLIS) and queues the install payload with it.
 */
public final class InstallTask extends QueuedAction implements ReferrerListener {
    public static final long REFERRER_TIMEOUT_MILLIS = 10000L;
    private final TrackerConfig config;
    private final RequestFactory requestFactory;

    public InstallTask(TrackerController controller, TrackerConfig config, StateStore stateStore, RequestFactory requestFactory) {
        super(controller);
        this.config = config;
        this.requestFactory = requestFactory;
    }

    @Override
    protected void doAction() {
        // Not a first launch: the action ends here and no install payload is queued.
        if (!requestFactory.storage.instance().isFirstLaunch()) {
            finish();
            return;
        }
        InstallReferrerHelper helper = new InstallReferrerHelper(config.context, config.identityProvider, this, 1, System.currentTimeMillis(), REFERRER_TIMEOUT_MILLIS);
        // The uiTask is flushed at once and the ioTask after REFERRER_TIMEOUT_MILLIS (10 s).
        // doAction does not call finish; the referrer callback does.
        helper.uiTask.flushDelayed(0L);
        helper.ioTask.flushDelayed(REFERRER_TIMEOUT_MILLIS);
    }

    @Override
    public void onReferrerResult(InstallReferrer referrer) {
        JsonObjectImpl data = JsonObjectImpl.createEmpty();
        try {
            // The status text comes from the SerializedValue annotation on the ReferrerStatus
            // constant with the same name. If no such field exists, the plain enum name is used.
            data.putString("status", ReferrerStatus.class.getField(referrer.status.name()).getAnnotation(SerializedValue.class).value());
        } catch (NoSuchFieldException e) {
            data.putString("status", referrer.status.name());
        }
        data.putInt("attempt_count", referrer.attemptCount);
        data.putDouble("duration", referrer.duration);
        data.put(referrer.referrer, "referrer");
        JsonObjectImpl install = JsonObjectImpl.createEmpty();
        install.putObject(data, "install_referrer");
        // The result is nested as {"install_referrer": {"status", "attempt_count", "duration",
        // "referrer"}} in the Install payload.
        requestFactory.queuePayload(new Payload(EventType.Install, install));
        finish();
    }
}
