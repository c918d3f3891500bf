/*
 * Tests the tracker controller end to end under Robolectric. The tests cover startup through
 * initSdk, init and event requests read from Sender.sent, and startup values merged into the
 * stored profile. They also cover foreground changes reaching listeners, internal error reports,
 * and TaskRunnable's kinds. The static helpers tracker and sent are shared with other tests:
 * tracker builds and starts loading a controller, and sent filters the captured request bodies by
 * action. Since requests collect in one static list that is cleared before each test, counts here
 * see only this test's requests.
 */
package app.tracker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;

import app.lifecycle.Listener;

import callback.Dispatcher;

import com.galrerix.rallyz.RallyzApplication;
import com.kochava.tracker.events.Events;
import com.kochava.tracker.init.internal.InitResponse;

import consent.ConsentStatus;

import http.Callback;
import http.CallbackTask;
import http.Request;
import http.Response;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import json.JsonArrayImpl;
import json.JsonObjectImpl;

import network.Sender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import provider.IdentityProvider;

import result.Result;

import storage.ProfileStore;

import threads.ThreadPool;

import tracker.TrackerCore;

import x4.AnalyticsEvent;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    @Before
    public void clearSent() {
        Sender.sent.clear();
    }

    /** A tracker built and loading as TrackerCore.start builds it, on this test's application. */
    public static TrackerController tracker(StartupState state) {
        TrackerController controller = new TrackerController(new TrackerConfig(System.currentTimeMillis(),
                RuntimeEnvironment.getApplication(), state.config, TrackerCore.SDK_VERSION, null, false, null, state, null));
        // Only starts loading; the tests idle the main looper before checking what loading
        // produced.
        controller.storage.load(controller::onProfileLoaded);
        return controller;
    }

    /** The bodies the sender stand-in kept for one action, oldest first. */
    public static List<JsonObjectImpl> sent(String action) {
        List<JsonObjectImpl> bodies = new ArrayList<>();
        // A copy is iterated, so requests added while looping do not disturb it.
        for (Sender sender : new ArrayList<>(Sender.sent)) {
            JsonObjectImpl body = (JsonObjectImpl) sender.body.value;
            // The body's "action" field tells init, event, install and error requests apart.
            if (action.equals(body.getString("action", null))) {
                bodies.add(body);
            }
        }
        return bodies;
    }

    private static JsonObjectImpl data(JsonObjectImpl body) {
        return (JsonObjectImpl) body.getObject("data", false);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void initSdkStartsOnceAndUserEventsWaitForTheProfile() {
        RallyzApplication app = (RallyzApplication) RuntimeEnvironment.getApplication();
        TrackerCore core = TrackerCore.getInstance();
        core.controller = null; // other tests may have started it on their application
        app.initSdk();
        TrackerController controller = core.controller;
        assertNotNull(controller);
        app.initSdk();
        // A second initSdk keeps the first controller.
        assertSame(controller, core.controller);
        AnalyticsEvent event = new AnalyticsEvent("join");
        event.put("plan", "free");
        event.send();
        // The event is queued because the profile has not loaded yet.
        assertFalse(Events.getInstance().a.isEmpty());
        // Idling lets loading finish. The test then expects one init request, the app GUID from
        // config and the controller registered for network callbacks. It also expects the queue
        // drained and the queued event sent with its name and data.
        idle();

        assertTrue(controller.storage.isLoaded());
        assertEquals(1, sent("init").size());
        assertEquals("YOUR_KOCHAVA_APP_GUID", controller.stateStore.getDeviceState().appGuid);
        assertTrue(controller.networkClient.callbacks.contains(controller));
        assertTrue(Events.getInstance().a.isEmpty());
        JsonObjectImpl body = data(sent("event").get(sent("event").size() - 1));
        assertEquals("join", body.getString("event_name", null));
        assertEquals("free", ((JsonObjectImpl) body.getObject("event_data", false)).getString("plan", null));
    }

    @Test
    public void startupValuesMergeIntoTheProfileAndLaterChangesAreDispatched() {
        StartupState state = new StartupState(new IdentityProvider());
        // Startup values are set before the tracker exists, so they are merged during loading.
        state.getSessionGate().setValue(JsonObjectImpl.parse("{\"email\":\"a@b.c\"}", false));
        state.getDeviceGate().setValue(JsonObjectImpl.parse("{\"tier\":\"gold\",\"level\":5}", false));
        state.setLimitAdTracking(true);
        state.setConsentStatus(ConsentStatus.GRANTED);
        TrackerController controller = tracker(state);
        idle();
        ProfileStore profile = controller.storage.profile();
        assertEquals("a@b.c", profile.getIdentities().getString("email", null));
        // Only string values are queued for storage; all are merged into the startup value.
        assertEquals("{\"tier\":\"gold\"}", profile.getCustomValues().toString());
        // The startup value itself still holds the number 5.
        assertEquals(5, ((JsonObjectImpl) state.getDeviceGate().getValue()).getLong("level").intValue());
        assertTrue(profile.isAppLimitAdTracking());
        assertEquals(ConsentStatus.GRANTED, controller.storage.consent().getStatus());

        // Changes made after loading are dispatched and show in storage once the looper runs.
        state.setLimitAdTracking(false);
        state.setConsentStatus(ConsentStatus.DECLINED);
        idle();
        assertFalse(profile.isAppLimitAdTracking());
        assertEquals(ConsentStatus.DECLINED, controller.storage.consent().getStatus());
    }

    @Test
    public void foregroundChangesReachTheControllerAndListeners() {
        TrackerController controller = tracker(new StartupState(new IdentityProvider()));
        List<Boolean> seen = new ArrayList<>();
        // Registered next to the controller, it receives each foreground change.
        controller.networkClient.callbacks.add(new Listener() {
            @Override
            public void onRefresh() {}

            @Override
            public void onStateChanged(boolean foreground) {
                seen.add(foreground);
            }
        });
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        idle();
        seen.clear();
        // Init requests so far, compared again after the return to the foreground.
        int inits = sent("init").size();

        activity.pause().stop();
        // Background is reported only 3000 ms after stopping: nothing at 2900 ms, false at 3000
        // ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(seen.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList(false), seen);
        activity.start();
        idle();
        // The return to the foreground is reported without a delay.
        assertEquals(Arrays.asList(false, true), seen);
        // Init goes once per process start; events still go out after the return.
        assertEquals(inits, sent("init").size());
        Events.getInstance().attach(controller, controller.config.identityProvider);
        new AnalyticsEvent("back").send();
        idle();
        JsonObjectImpl event = sent("event").get(sent("event").size() - 1);
        assertEquals("back", data(event).getString("event_name", null));
        // Events sent after the return are stamped with state "active".
        assertEquals("active", event.getString("state", null));

        activity.stop();
        ((Application) RuntimeEnvironment.getApplication()).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        idle();
        assertEquals(Arrays.asList(false, true, false), seen);
    }

    @Test
    public void internalErrorsAreReportedOnceTheProfileIsLoaded() throws Exception {
        IdentityProvider provider = new IdentityProvider();
        // This error is posted before the tracker exists and is not among the two reports.
        provider.post(() -> {
            throw new IllegalStateException("before load");
        });
        TrackerController controller = tracker(new StartupState(provider));
        provider.post(() -> {
            throw new IllegalStateException("boom");
        });
        provider.post(() -> {
            throw new OutOfMemoryError("oom");
        });
        idle();
        // Waits on an empty task in the pool before reading the reports.
        ThreadPool.executor.submit(() -> {}).get();
        List<JsonObjectImpl> errors = sent("error");
        assertEquals(2, errors.size());
        assertEquals("YOUR_KOCHAVA_APP_GUID", errors.get(0).getString("kochava_app_id", null));
        JsonObjectImpl report = report(errors.get(0));
        // Posted runnables run on the main looper, which here is the test thread, so the report
        // names this thread.
        assertEquals(Thread.currentThread().getName(), report.getString("thread", null));
        assertEquals("java.lang.IllegalStateException", report.getString("exception", null));
        assertEquals("boom", report.getString("message", null));
        // The report keeps three stack entries.
        assertEquals(3, ((JsonArrayImpl) report.getArray("stack")).length());
        JsonArrayImpl logs = (JsonArrayImpl) report.getArray("logs");
        int longest = 0;
        for (int i = 0; i < logs.length(); i++) longest = Math.max(longest, logs.getString(i).length());
        // The longest log line is exactly 200 characters.
        assertEquals(200, longest);
        JsonObjectImpl oom = report(errors.get(1));
        assertEquals("java.lang.OutOfMemoryError", oom.getString("exception", null));
        // The OutOfMemoryError report carries no stack.
        assertFalse(oom.has("stack"));

        // With internal logging off in the init answer nothing is reported.
        controller.storage.init().setResponse(InitResponse.build(JsonObjectImpl.parse("{\"internal_logging\":{\"enabled\":false}}", false)));
        // The new init answer turns internal logging off, so the next error is not reported and
        // the count stays at 2.
        controller.applyInitResponse();
        provider.post(() -> {
            throw new IllegalStateException("off");
        });
        idle();
        ThreadPool.executor.submit(() -> {}).get();
        assertEquals(2, sent("error").size());
    }

    private static JsonObjectImpl report(JsonObjectImpl event) {
        String message = data(event).getString("message", null);
        assertTrue(message.startsWith("sdk.internal "));
        // The message is the prefix followed by the report as JSON text.
        return JsonObjectImpl.parse(message.substring("sdk.internal ".length()), false);
    }

    @Test
    public void taskRunnableCasesDoWhatTheCodeSays() {
        // Kind 1 with a null third argument throws.
        assertThrows(NullPointerException.class, () -> new TaskRunnable(1, TrackerCore.getInstance(), null).run());
        List<Object> calls = new ArrayList<>();
        Result result = new Result() {};
        // The dispatcher form passes the result to the dispatcher.
        new TaskRunnable((Dispatcher) calls::add, result).run();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, Throwable failure) {
                calls.add(failure);
            }

            @Override
            public void onResponse(Request request, Response response) {
                calls.add(response);
            }
        };
        Request request = new Request();
        Response response = new Response() {};
        IOException failure = new IOException("lost");
        // Kind 5 gives the response to onResponse and kind 6 gives the failure to onFailure.
        new TaskRunnable(5, new CallbackTask(request, callback), response).run();
        new TaskRunnable(6, new CallbackTask(request, callback), failure).run();
        request.state.cancel();
        // Once the request is canceled, kind 5 calls onFailure with an IOException "Canceled"
        // instead of delivering the response.
        new TaskRunnable(5, new CallbackTask(request, callback), response).run();
        assertEquals(Arrays.asList(result, response, failure), calls.subList(0, 3));
        assertEquals("Canceled", ((IOException) calls.get(3)).getMessage());
    }
}
