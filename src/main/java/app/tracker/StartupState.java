/*
 * Holds startup values that callers set before TrackerController has loaded its persisted profile,
 * and keeps them until the controller merges them in. Four callback lists record listeners.
 * Changing the limit-ad-tracking flag or the consent status posts a dispatch task through the
 * identity provider to the session or attribution callbacks. The accessors and setters synchronize
 * on the instance, so TrackerController.loadPersistedProfile locks the same object to read and
 * replace these values as one consistent step.
 */
package app.tracker;

import app.lifecycle.DispatchTask;

import consent.ConsentStatus;

import dispatch.ConsentDispatchTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import provider.IdentityProvider;
import provider.ListenerRegistry;

import util.CommonUtils;

public final class StartupState {
    /**
     * Each list is wrapped by Collections.synchronizedList, so registration from other threads is
     * serialized. The setters pass CommonUtils.copyList of a list to their task rather than the
     * live list.
     */
    public final List deviceCallbacks = Collections.synchronizedList(new ArrayList<>());
    public final List sessionCallbacks = Collections.synchronizedList(new ArrayList<>());
    public final List consentCallbacks = Collections.synchronizedList(new ArrayList<>());
    public final List attributionCallbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * This list is not wrapped. It is read through copyPendingEntries, which locks the instance
     * and returns a new ArrayList.
     */
    public final ArrayList pendingEntries = new ArrayList<>();
    public final HashMap extras = new HashMap<>();
    /**
     * The latch starts at a count of one, so a single countDown releases every waiter.
     */
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public boolean initialized = false;
    /**
     * The status starts as NOT_ANSWERED, and TrackerController treats that value as "nothing
     * requested before load".
     */
    public ConsentStatus consentStatus = ConsentStatus.NOT_ANSWERED;
    public final IdentityProvider config;
    /**
     * Null means never set. isLimitAdTracking reports null as false, so isLimitAdTrackingSet is
     * the only way to tell "unset" from "false".
     */
    public Boolean limitAdTracking;
    /**
     * Both gates are built against the same IdentityProvider given to the constructor.
     */
    public final ListenerRegistry sessionGate;
    public final ListenerRegistry deviceGate;

    public StartupState(IdentityProvider config) {
        this.config = config;
        limitAdTracking = null;
        sessionGate = new ListenerRegistry(config);
        deviceGate = new ListenerRegistry(config);
    }

    public final synchronized ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public final synchronized ListenerRegistry getSessionGate() {
        return sessionGate;
    }

    public final synchronized ListenerRegistry getDeviceGate() {
        return deviceGate;
    }

    public final synchronized HashMap copyExtras() {
        return new HashMap<>(extras);
    }

    public final synchronized ArrayList copyPendingEntries() {
        return new ArrayList<>(pendingEntries);
    }

    public final synchronized boolean isLimitAdTracking() {
        Boolean current = this.limitAdTracking;
        if (current == null) {
            return false;
        }
        return current;
    }

    public final synchronized boolean isLimitAdTrackingSet() {
        return limitAdTracking != null;
    }

    public final synchronized void reset() {}

    public final synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns early when the flag already holds this value. For example, unset then true posts a
     * task, but a second true posts nothing.
     */
    public final synchronized void setLimitAdTracking(boolean enabled) {
        Boolean current = this.limitAdTracking;
        if (current != null && current.booleanValue() == enabled) {
            return;
        }
        this.limitAdTracking = enabled;
        ArrayList callbacks = CommonUtils.copyList(sessionCallbacks);
        // With no session callbacks registered, the value changes but nothing is posted.
        if (!callbacks.isEmpty()) {
            DispatchTask task = new DispatchTask(this, callbacks, enabled, 1);
            config.post(task);
        }
    }

    /**
     * Enum identity comparison: only a real change updates the status. It notifies the attribution
     * callbacks list, not consentCallbacks.
     */
    public final synchronized void setConsentStatus(ConsentStatus consentStatus) {
        if (this.consentStatus == consentStatus) {
            return;
        }
        this.consentStatus = consentStatus;
        ArrayList callbacks = CommonUtils.copyList(attributionCallbacks);
        if (!callbacks.isEmpty()) {
            ConsentDispatchTask task = new ConsentDispatchTask(this, callbacks, consentStatus, 18);
            config.post(task);
        }
    }

    public final synchronized void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
