/*
 * Coordinates the tracker. The constructor builds storage, a request factory, a consent manager
 * and task modules, then registers the controller on the identity provider. Work waits on six
 * ArrayDeques, and processQueue starts only the head of a queue, only after storage has loaded.
 * When onProfileLoaded runs, it merges values held in StartupState into storage and pushes the
 * init response and profile into StateStore. It then attaches the controller to storage queues,
 * sends init and drains every queue. Many entry points are synchronized on the controller, and
 * TaskRunnable locks the same monitor when it queues uploads.
 */
package app.tracker;

import action.Action;
import action.ActionListener;
import action.QueuedAction;

import android.content.Context;
import android.net.Uri;

import app.lifecycle.ForegroundTracker;
import app.lifecycle.Listener;

import com.kochava.tracker.attribution.internal.InstallAttributionResponse;
import com.kochava.tracker.init.internal.InitResponse;
import com.kochava.tracker.init.internal.InitResponseAttribution;
import com.kochava.tracker.init.internal.InitResponseConfig;
import com.kochava.tracker.init.internal.InitResponseInstall;
import com.kochava.tracker.init.internal.InitResponseInternalLogging;
import com.kochava.tracker.init.internal.InitResponseNetworking;
import com.kochava.tracker.init.internal.InitResponsePrivacy;
import com.kochava.tracker.init.internal.InitResponsePrivacyIntelligentIntelligentConsent;
import com.kochava.tracker.init.internal.InitResponsePushNotifications;
import com.kochava.tracker.init.internal.InitResponseSessions;

import consent.ConsentEntry;
import consent.ConsentListener;
import consent.ConsentManager;
import consent.ConsentStatus;

import device.DeviceTask;

import event.Event;

import common.ValueType;

import identity.IdentityTask;

import install.InstallTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import json.JsonObject;

import launch.InitData;
import launch.LaunchState;

import logging.Logger;
import logging.RootLogger;

import tracelog.LogManager;

import observer.Observer;

import payload.EventModule;
import payload.EventType;
import payload.PayloadListener;

import profile.AttributionTask;
import profile.CustomDataTask;
import profile.SessionTask;

import provider.IdentityProvider;
import provider.ListenerRegistry;

import push.PushTask;

import registry.ModuleRegistry;

import errorreport.ErrorReporter;

import request.RequestFactory;

import sender.EventTask;

import startup.StartupListener;

import state.DeviceState;
import state.StateStore;

import storage.ConsentStore;
import storage.InitStore;
import storage.Storage;

import store.Store;

import threads.ThreadListener;
import threads.ThreadPool;

import util.CommonUtils;

public final class TrackerController implements TrackerModule, ActionListener, ThreadListener, Observer, Listener, PayloadListener, TrackerCallback, TrackerSink, ConsentListener {
    /**
     * Created in the static block with the "Tracker" and "Controller" names.
     */
    public static final Logger LOG;
    /**
     * Each queue holds one kind of task. processQueue only ever starts the head, so later tasks
     * wait behind it.
     */
    public final ArrayDeque eventQueue = new ArrayDeque<>();
    public final ArrayDeque actionQueue = new ArrayDeque<>();
    public final ArrayDeque uploadQueue = new ArrayDeque<>();
    public final ArrayDeque retryQueue = new ArrayDeque<>();
    public final ArrayDeque sessionQueue = new ArrayDeque<>();
    public final ArrayDeque customDataQueue = new ArrayDeque<>();
    public final TrackerConfig config;
    public final Store store;
    public final StateStore stateStore;
    /**
     * This object receives the controller through its callbacks list in onProfileLoaded.
     */
    public final ForegroundTracker networkClient;
    public final Storage storage;
    public final RequestFactory requestFactory;
    public final ConsentManager consentManager;
    public final LaunchState launchState;
    public final IdentityTask identityModule;
    public final DeviceTask deviceModule;
    public final InstallTask installModule;
    public final AttributionTask attributionModule;
    public final SessionTask sessionModule;
    public final PushTask pushModule;
    public final EventModule eventModule;

    static {
        RootLogger rootLogger = LogManager.getInstance();
        LOG = ValueType.createLogger(rootLogger, rootLogger, "Tracker", "Controller");
    }

    public TrackerController(TrackerConfig config) {
        this.config = config;
        IdentityProvider provider = config.identityProvider;
        ((List) provider.listeners).remove(this);
        ((List) provider.listeners).add(this);
        store = new Store();
        stateStore = new StateStore();
        networkClient = new ForegroundTracker(config.context, config.identityProvider);
        storage = new Storage(config.context, config.identityProvider, config.startTime);
        requestFactory = new RequestFactory(storage, config, networkClient, stateStore);
        consentManager = new ConsentManager(config.identityProvider);
        ModuleRegistry moduleRegister = new ModuleRegistry(config.context);
        // Every module gets this controller as its first argument.
        launchState = new LaunchState(this, storage, config, stateStore, requestFactory);
        identityModule = new IdentityTask(this, storage, config);
        deviceModule = new DeviceTask(this, storage, config);
        installModule = new InstallTask(this, config, stateStore, requestFactory);
        attributionModule = new AttributionTask(this, storage, config, stateStore, requestFactory, store);
        // This SessionTask gets null for the requested limit-ad-tracking value.
        // loadPersistedProfile builds SessionTasks with a concrete boolean instead.
        sessionModule = new SessionTask(this, storage, config, stateStore, requestFactory, null);
        pushModule = new PushTask(this, storage, config, stateStore, requestFactory);
        eventModule = new EventModule(this, storage, config, stateStore, requestFactory, store);
        DeviceState deviceState = stateStore.getDeviceState();
        String sdkId = config.sdkId;
        synchronized (deviceState) {
            deviceState.sdkId = sdkId;
        }
        // Config values are copied into DeviceState before module registration, so they are
        // already there when the module list is recorded.
        stateStore.getDeviceState().setAppLimitAdTracking(config.appLimitAdTracking);
        stateStore.getDeviceState().setEndpoint(config.endpoint);
        stateStore.getDeviceState().setStarted();
        stateStore.getDeviceState().setAppSignature(config.appSignature);
        StartupListener listener = config.listener;
        if (listener != null) {
            moduleRegister.setStartupListener(listener);
        }
        // All six registration calls run before toJson, so the recorded module list includes this
        // tracker and the legacy group.
        moduleRegister.registerCore();
        moduleRegister.registerEvents();
        moduleRegister.registerEngagement();
        moduleRegister.registerDatapoints();
        moduleRegister.registerTracker(this);
        moduleRegister.registerLegacy();
        stateStore.getDeviceState().setModules(moduleRegister.toJson());
        Logger log = LOG;
        log.debug("Registered Modules");
        log.debug(moduleRegister.toJson());
    }

    @Override
    public final synchronized void onRefresh() {}

    @Override
    public final synchronized void onStateChanged(boolean enabled) {
        if (enabled) {
            sendInit();
            drainAllQueues();
        } else {
            processPendingActions(true);
        }
    }

    /**
     * Derives the consent JSON and the _gdpr flag from the stored consent status, its timestamp
     * and the init response's intelligent-consent settings. For example, enabled and required with
     * DECLINED gives {required: true} with no time and _gdpr true. With GRANTED and a stored time
     * of 12345 ms, it adds time 12, from integer division by 1000, and _gdpr false.
     */
    public final void applyPrivacyState() {
        ConsentStatus status = storage.consent().getStatus();
        ConsentStore consentStore = storage.consent();
        long time;
        // The timestamp is read while holding the ConsentStore monitor.
        synchronized (consentStore) {
            time = consentStore.time;
        }
        boolean consentEnabled = ((InitResponsePrivacyIntelligentIntelligentConsent) ((InitResponsePrivacy) ((InitResponse) storage.init()
                .getResponse()).l()).f()).c();
        boolean consentRequired = ((InitResponsePrivacyIntelligentIntelligentConsent) ((InitResponsePrivacy) ((InitResponse) storage.init()
                .getResponse()).l()).f()).b();
        if (consentEnabled) {
            JsonObject consent = JsonObject.build();
            consent.putBoolean("required", consentRequired);
            if (status == ConsentStatus.GRANTED) {
                consent.putLong("time", time / 1000L);
            }
            stateStore.getDeviceState().setConsent(consent);
        } else {
            stateStore.getDeviceState().setConsent(null);
        }
        boolean gdpr = consentEnabled && consentRequired
                && (status == ConsentStatus.DECLINED || status == ConsentStatus.NOT_ANSWERED);
        consentManager.setFlag("_gdpr", gdpr);
    }

    /**
     * Posts a selector-0 TaskRunnable to the identity provider, so start runs later on that path
     * without processQueue's checks.
     */
    public final void enqueueAction(QueuedAction action) {
        config.identityProvider.post(new TaskRunnable(0, this, action));
    }

    /** Starts the head of the queue if it is waiting and has not been started yet. */
    public final void processQueue(ArrayDeque queue) {
        // An empty queue gives a null head and does nothing. Before storage loads nothing starts,
        // and tasks wait for a later call such as drainAllQueues.
        Action head = (Action) queue.peek();
        if (storage.isLoaded() && head != null) {
            QueuedAction action = (QueuedAction) head;
            // A head that is already started, or is not pending, blocks the queue: later entries
            // are not looked at.
            if (!action.isStarted() && action.isPending()) {
                action.start();
            }
        }
    }

    /**
     * Lets the event module run only after launch has started and settled. If launch is running it
     * waits; if launch is pending again it resends init instead. For example, with storage loaded,
     * launch started, neither running nor pending, and events pending, events.start() is called.
     */
    public final void processPendingActions(boolean force) {
        if (storage.isLoaded()) {
            QueuedAction launch = launchState;
            if (launch.isStarted()) {
                QueuedAction events = this.eventModule;
                // With force set, a running event module is canceled first, so the checks below
                // see it after cancellation.
                if (force && events.isRunning()) {
                    events.cancel();
                }
                if (!events.isPending()) {
                    return;
                }
                if (launch.isRunning()) {
                    return;
                }
                if (launch.isPending()) {
                    sendInit();
                    return;
                }
                events.start();
            }
        }
    }

    /**
     * Copies persisted profile values and init-response settings into StateStore, Store, EventType
     * and the consent manager, so later requests use them. onProfileLoaded calls it after
     * loadPersistedProfile, so it reads the merged identities and custom values.
     */
    public final void applyInitResponse() {
        InitData data = storage.init().getResponse();
        // The GUID held in instance storage is passed to firstNonNull ahead of
        // config.getAppGuid().
        String appGuid = CommonUtils.firstNonNull(storage.instance().getAppGuid(), config.getAppGuid());
        DeviceState deviceState = stateStore.getDeviceState();
        synchronized (deviceState) {
            deviceState.appGuid = appGuid;
        }
        stateStore.getDeviceState().setKochavaDeviceId(getKochavaDeviceId());
        DeviceState tokenState = stateStore.getDeviceState();
        InitResponse response = (InitResponse) data;
        String initToken = ((InitResponseConfig) response.d()).b();
        // A blank init token is stored as null rather than as the blank string.
        tokenState.setInitToken(CommonUtils.isBlank(initToken) ? null : initToken);
        stateStore.getDeviceState().setLaunchCount(storage.profile().getLaunchCount());
        stateStore.setDeniedKeys(((InitResponsePrivacy) response.l()).c());
        stateStore.setDeniedEventTypes(((InitResponsePrivacy) response.l()).b());
        StateStore state = stateStore;
        // Builds the disabled list from five init-response switches. Sessions off adds both
        // session events, push off adds both push-token events, and install, internal logging and
        // attribution each add one type. For example, sessions and attribution off give
        // [SessionBegin, SessionEnd, GetAttribution].
        ArrayList disabledEventTypes = new ArrayList<>();
        if (!((InitResponseSessions) response.n()).d()) {
            disabledEventTypes.add(EventType.SessionBegin);
            disabledEventTypes.add(EventType.SessionEnd);
        }
        if (!((InitResponsePushNotifications) response.m()).c()) {
            disabledEventTypes.add(EventType.PushTokenAdd);
            disabledEventTypes.add(EventType.PushTokenRemove);
        }
        if (!((InitResponseInstall) response.g()).c()) {
            disabledEventTypes.add(EventType.Update);
        }
        if (!((InitResponseInternalLogging) response.j()).b()) {
            disabledEventTypes.add(EventType.InternalLogging);
        }
        if (!((InitResponseAttribution) response.c()).c()) {
            disabledEventTypes.add(EventType.GetAttribution);
        }
        state.setDisabledEventTypes(disabledEventTypes);
        stateStore.setAllowedIdentities(((InitResponsePrivacy) response.l()).d());
        stateStore.setAllowedEvents(((InitResponsePrivacy) response.l()).e());
        stateStore.getDeviceState().setStartCount(storage.instance().getStartCount());
        stateStore.getDeviceState().setDeviceValues(storage.device().getDeviceValues());
        stateStore.getDeviceState().setCustomValues(storage.profile().getCustomValues());
        stateStore.getDeviceState().setAttributionTime(storage.profile().attributionTime);
        stateStore.getProfileState().setAdvertisingId(storage.profile().getAdvertisingId());
        stateStore.getProfileState().setAdvertisingState(storage.profile().getAdvertisingState());
        stateStore.getProfileState().setIdentities(storage.profile().getIdentities());
        stateStore.getProfileState().setAppLimitAdTracking(storage.profile().isAppLimitAdTracking());
        store.setNetworking(((InitResponseNetworking) response.k()).b());
        EventType.setUrls(((InitResponseNetworking) response.k()).e());
        consentManager.setProfiles(((InitResponsePrivacy) response.l()).g());
        // The _alat and _dlat flags are set before the denied keys and event types are read back
        // from the consent manager, so those results reflect them.
        consentManager.setFlag("_alat", storage.profile().isAppLimitAdTracking());
        consentManager.setFlag("_dlat", stateStore.getProfileState().isDeviceLimitAdTracking());
        stateStore.setProfileDeniedKeys(consentManager.getDeniedKeys());
        stateStore.setProfileDeniedEventTypes(consentManager.getDeniedEventTypes());
        // applyPrivacyState runs after the other consent flags so _gdpr is set with them; the init
        // time is recorded last.
        config.startupState.setInitialized(consentManager.isInitialized());
        applyPrivacyState();
        stateStore.setInitTime(storage.init().getInitTime());
    }

    public final void loadPersistedProfile() {
        StartupState startupState = this.config.startupState;
        // Holding the StartupState lock means its synchronized setters cannot interleave with this
        // merge from another thread.
        synchronized (startupState) {
            JsonObject overwriteProfile = storage.profile().getIdentities();
            // Identities set on the session gate before load are merged over the stored ones and
            // persisted. The merged result is then written back to the gate, so the two agree.
            if (startupState.getSessionGate().isSet()) {
                overwriteProfile.putAll(startupState.getSessionGate().getValue());
                storage.profile().setIdentities(overwriteProfile);
            }
            startupState.getSessionGate().setValue(overwriteProfile);
            ListenerRegistry sessionGate = this.config.startupState.getSessionGate();
            ((List) sessionGate.listeners).remove(this);
            ((List) sessionGate.listeners).add(this);
            boolean limitAdTracking = storage.profile().isAppLimitAdTracking();
            // A limit-ad-tracking value requested before load that differs from storage queues a
            // SessionTask carrying it. Otherwise storage's value is pushed into StartupState,
            // which notifies session callbacks only if that value changes.
            if (startupState.isLimitAdTrackingSet() && startupState.isLimitAdTracking() != limitAdTracking) {
                boolean requested = startupState.isLimitAdTracking();
                SessionTask task = new SessionTask(this, storage, this.config, stateStore, requestFactory, requested);
                this.sessionQueue.offer(task);
            } else {
                startupState.setLimitAdTracking(limitAdTracking);
            }
            List sessionCallbacks = this.config.startupState.sessionCallbacks;
            sessionCallbacks.remove(this);
            sessionCallbacks.add(this);
            JsonObject customValues = storage.profile().getCustomValues();
            if (startupState.getDeviceGate().isSet()) {
                JsonObject pending = startupState.getDeviceGate().getValue();
                // changes is computed before pending is merged into customValues. Keys for which
                // getString yields null are skipped; each remaining key queues one CustomDataTask.
                JsonObject changes = customValues.diff(pending);
                customValues.putAll(pending);
                for (String key : (ArrayList<String>) changes.keys()) {
                    String value = changes.getString(key, null);
                    if (value == null) {
                        continue;
                    }
                    CustomDataTask task = new CustomDataTask(this, storage, this.config, stateStore, requestFactory, key, value);
                    customDataQueue.offer(task);
                }
            }
            startupState.getDeviceGate().setValue(customValues);
            ListenerRegistry deviceGate = this.config.startupState.getDeviceGate();
            ((List) deviceGate.listeners).remove(this);
            ((List) deviceGate.listeners).add(this);
            // Consent entries and flags buffered in StartupState are replayed into the consent
            // manager from snapshots taken under the lock.
            for (ConsentEntry entry : (ArrayList<ConsentEntry>) startupState.copyPendingEntries()) {
                consentManager.addEntry(entry);
            }
            for (Map.Entry entry : (Set<Map.Entry>) startupState.copyExtras().entrySet()) {
                consentManager.setFlag((String) entry.getKey(), (Boolean) entry.getValue());
            }
            List consentCallbacks = this.config.startupState.consentCallbacks;
            consentCallbacks.remove(this);
            consentCallbacks.add(this);
            // The previous override state is read before it is overwritten. If an override id
            // exists, was active on the last launch and is now turned off, the attribution time
            // and install attribution are reset.
            boolean overrideActive = storage.instance().isOverrideActive();
            storage.instance().setOverrideActive(this.config.hasOverrideId() && this.config.useOverride);
            if (this.config.hasOverrideId() && overrideActive && !this.config.useOverride) {
                storage.profile().setAttributionTime(0L);
                storage.profile().setInstallAttribution(InstallAttributionResponse.a());
            }
            List deviceCallbacks = this.config.startupState.deviceCallbacks;
            deviceCallbacks.remove(this);
            deviceCallbacks.add(this);
            // A consent status set before load wins and is persisted with the current time.
            // StartupState is then set from storage, which notifies attribution callbacks only on
            // a change.
            if (this.config.startupState.getConsentStatus() != ConsentStatus.NOT_ANSWERED) {
                storage.consent().setStatus(this.config.startupState.getConsentStatus());
                storage.consent().setTime(System.currentTimeMillis());
            }
            this.config.startupState.setConsentStatus(storage.consent().getStatus());
            List attributionCallbacks = this.config.startupState.attributionCallbacks;
            attributionCallbacks.remove(this);
            attributionCallbacks.add(this);
        }
    }

    /**
     * Queues are independent, so a blocked head in one does not stop the others. The order only
     * decides which heads start first.
     */
    public final void drainAllQueues() {
        processQueue(actionQueue);
        processQueue(eventQueue);
        processQueue(sessionQueue);
        processQueue(customDataQueue);
        processQueue(retryQueue);
        processQueue(uploadQueue);
    }

    public final void sendInit() {
        // Rotation state for the init endpoint is refreshed only when launch is not already
        // running. It is loaded from InitStore, passed to setRotation, and the resulting index,
        // time and URL are saved back.
        if (!launchState.isRunning()) {
            EventType init = EventType.Init;
            InitStore initStore = storage.init();
            int rotationIndex;
            synchronized (initStore) {
                rotationIndex = initStore.rotationIndex;
            }
            init.setRotation(rotationIndex, storage.init().getRotationTime(), storage.init().getRotationUrl());
            storage.init().setRotationIndex(init.getRotationIndex());
            storage.init().setRotationTime(init.getRotationTime());
            storage.init().setRotationUrl(init.getRotationUrl());
            LogManager.info(LOG, "A new kvinit " + (launchState.isPending() ? "will" : "will not") + " be sent");
        }
        // start is called whether or not the rotation step ran.
        launchState.start();
    }

    public final synchronized String getKochavaDeviceId() {
        // An override device id, when present, is passed ahead of the stored device id.
        return CommonUtils.firstNonNull(storage.instance().getDeviceIdOverride(), storage.instance().getDeviceId());
    }

    /**
     * Records the consent manager's initialized value in StartupState. Init is resent and the
     * queues drained only when that value is false.
     */
    public final synchronized void onConsentChecked() {
        boolean initialized = consentManager.isInitialized();
        config.startupState.setInitialized(initialized);
        if (!initialized) {
            sendInit();
            drainAllQueues();
        }
    }

    /**
     * The order matters: merge startup values, apply the init response (which reads the merged
     * profile), attach listeners and start the request factory, then send init and drain the
     * queues.
     */
    public final synchronized void onProfileLoaded() {
        Logger log = LOG;
        log.debug("Persisted profile loaded");
        loadPersistedProfile();
        applyInitResponse();
        storage.eventQueue().addListener(this);
        storage.sessionQueue().addListener(this);
        storage.tokenQueue().addListener(this);
        storage.updateQueue().addListener(this);
        storage.payloadQueue().addListener(this);
        storage.clickQueue().addListener(this);
        List consentListeners = consentManager.listeners;
        consentListeners.remove(this);
        consentListeners.add(this);
        List networkListeners = networkClient.callbacks;
        networkListeners.remove(this);
        networkListeners.add(this);
        requestFactory.start();
        LogManager.info(log, "This " + (storage.instance().isFirstLaunch() ? "is" : "is not") + " the first tracker SDK launch");
        LogManager.info(log, "The kochava device id is "
                + CommonUtils.firstNonNull(storage.instance().getDeviceIdOverride(), storage.instance().getDeviceId()));
        sendInit();
        drainAllQueues();
    }

    /**
     * Always logs the exception. A report goes to the internal-logging endpoint only when storage
     * is loaded, that event type is enabled and an app GUID resolves.
     */
    public final void onUncaughtException(Thread thread, Throwable throwable) {
        Logger log = LOG;
        log.error("UncaughtException, " + thread.getName());
        log.error(throwable);
        if (!storage.isLoaded()) {
            return;
        }
        StateStore state = stateStore;
        EventType type = EventType.InternalLogging;
        if (!state.isEnabled(type)) {
            return;
        }
        String appGuid = CommonUtils.firstNonNull(storage.instance().getAppGuid(), config.getAppGuid());
        if (appGuid == null) {
            return;
        }
        Context context = config.context;
        Uri uri = type.getUri();
        ErrorReporter reporter = new ErrorReporter(context, uri, appGuid, thread, throwable);
        String endpoint = config.endpoint;
        synchronized (reporter) {
            // The reporter's sdkVersion field receives config.endpoint, written under the
            // reporter's monitor.
            reporter.sdkVersion = endpoint;
        }
        reporter.setLogs(LogManager.getInstance().getLogs());
        IdentityProvider provider = config.identityProvider;
        Executor executor = ThreadPool.executor;
        // A null shared executor raises RuntimeException. Otherwise the reporter runs on it,
        // wrapped by the identity provider.
        if (executor == null) {
            throw new RuntimeException("Failed to start threadpool");
        }
        executor.execute(provider.wrap(reporter));
    }

    public final synchronized void enqueueEvent(Event event) {
        // Events go on eventQueue here, while TaskRunnable's path uses uploadQueue. processQueue
        // starts the task at once only if storage is loaded and no earlier head is waiting.
        EventTask task = new EventTask(this, storage, config, stateStore, requestFactory, event);
        eventQueue.offer(task);
        processQueue(eventQueue);
    }

    public final synchronized void setEnabled(boolean enabled) {
        // The request factory is switched first, then the controller reacts as onStateChanged
        // does.
        requestFactory.setEnabled(enabled);
        onStateChanged(enabled);
    }

    public final synchronized void mergeProfile(JsonObject values) {
        // values is merged with putAll into copy() of the stored profile data, and the result is
        // written back with setProfileData.
        JsonObject current = ((JsonObject) storage.profile().getProfileData()).copy();
        current.putAll(values);
        storage.profile().setProfileData(current);
    }

    public final synchronized void mergeDeviceData(JsonObject data) {
        // Same merge-and-write-back pattern as mergeProfile, applied to the custom device data.
        JsonObject current = ((JsonObject) storage.device().getCustomDeviceData()).copy();
        current.putAll(data);
        storage.device().setCustomDeviceData(current);
    }

    public final synchronized void shutdown() {
        // Hands this controller to storage.shutdown.
        storage.shutdown(this);
    }
}
