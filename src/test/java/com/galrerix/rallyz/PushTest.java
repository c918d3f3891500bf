/*
 * Tests push delivery under Robolectric. Messages are fed to FcmMessagingService through deliver.
 * Tapped notifications pass through BackgroundPushActivity into MainActivity. The ScriptLog shadow
 * records each script the page's WebView evaluates, in order. A received message is expected to be
 * broadcast, held in MainActivity.pushData while the page is not ready, and evaluated as
 * onNotificationReceived once firstPageLoad has made the page ready; later messages are evaluated
 * at once. A tapped notification reaches the page through setPushInfo instead. The tests lean on
 * WebPageTest.start and waitFor, which pump the main looper.
 */
package com.galrerix.rallyz;

import static com.galrerix.rallyz.activity.WebPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.galrerix.rallyz.activity.BackgroundPushActivity;
import com.galrerix.rallyz.activity.MainActivity;
import com.galrerix.rallyz.activity.WebPageTest;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import util.AppContextHolder;

/** Push messages through the app's FcmMessagingService, BackgroundPushActivity and MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.ScriptLog.class)
public class PushTest {
    /** Keeps every script the page is given, in order. */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Each WebView gets its own shadow and so its own list; adds happen in evaluation order,
         * so index 0 is the first script the page received.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Passing the call on lets ShadowWebView keep its own record of the script and its
            // handling of the callback.
            super.evaluateJavascript(script, callback);
        }
    }

    private static List<String> scripts(MainActivity main) {
        // The cast holds because @Config registers ScriptLog as the shadow for every WebView in
        // this class.
        return ((ScriptLog) Shadow.extract(main.binding.webview)).scripts;
    }

    private static void firstPageLoad(MainActivity main) throws Exception {
        WebView web = main.binding.webview;
        // Nothing drives page loads under Robolectric, so the client's onPageFinished is called by
        // hand with the WebView's current URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        // The page counts as loaded only when webReady is set and the injectInitData script has
        // been evaluated; checking just one could race the other.
        waitFor(() -> main.webReady && scripts(main).stream().anyMatch(s -> s.startsWith("javascript:injectInitData(")));
    }

    private static List<Intent> broadcasts() {
        // Robolectric keeps every broadcast sent in the test, oldest first, so the last entry
        // belongs to the latest delivery.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private static void deliver(Intent intent) {
        // Each call builds a fresh service with the intent and starts it with flags 0 and start id
        // 1; idling the main looper then runs the broadcast and any script work it posted before
        // the asserts.
        Robolectric.buildService(FcmMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topicAllIsSubscribedAtAppStart() throws Exception {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance(AppContextHolder.getDefaultApp());
        // Subscription may finish after app start, so the topic list is polled rather than read
        // once.
        waitFor(() -> messaging.getSubscribedTopics().contains("all"));
    }

    @Test
    public void receivedMessageIsKeptUntilThePageIsReadyThenSentAtOnce() throws Exception {
        MainActivity main = WebPageTest.start();
        Bundle notification = new Bundle();
        notification.putString("title", "Rallyz");
        notification.putString("body", "Meeting at 7");
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("roomId", "7").putExtra("notification", notification));
        Intent sent = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.galrerix.rallyz.push_intent", sent.getAction());
        assertEquals(main.getPackageName(), sent.getPackage());
        // Compared as an exact string, so key order matters: pushAppStatus first, then the
        // notification bundle as an object, then the other extras.
        String pushData = "{\"pushAppStatus\":\"foreground\",\"notification\":{\"title\":\"Rallyz\",\"body\":\"Meeting at 7\"},\"roomId\":\"7\"}";
        assertEquals(pushData, sent.getStringExtra("pushData"));
        assertEquals(pushData, main.pushData);
        // The page is not ready yet, so the message is only held, not evaluated.
        assertTrue(scripts(main).isEmpty());

        firstPageLoad(main);
        // The held message is the very first script, ahead of the injectInitData call that
        // firstPageLoad waited for.
        assertEquals("javascript:onNotificationReceived(" + pushData + ");", scripts(main).get(0));
        // Cleared once sent, so the same message cannot be sent a second time.
        assertNull(main.pushData);

        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("roomId", "8"));
        // With no notification bundle the JSON still carries an empty notification object, and the
        // page being ready means it is evaluated straight away.
        assertEquals("javascript:onNotificationReceived({\"pushAppStatus\":\"foreground\",\"notification\":{},\"roomId\":\"8\"});",
                scripts(main).get(scripts(main).size() - 1));
    }

    @Test
    public void tappedNotificationReachesThePageAsPushInfoAndASchemeUriIsHandled() throws Exception {
        Intent tap = new Intent().putExtra("roomId", "7").putExtra("type", "invite");
        // create alone is enough, because the relay starts MainActivity and finishes during
        // onCreate.
        BackgroundPushActivity relay = Robolectric.buildActivity(BackgroundPushActivity.class, tap).create().get();
        Intent toMain = shadowOf(relay).getNextStartedActivity();
        assertTrue(relay.isFinishing());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking keeps only these two flags, so any other flags on the intent do not affect the
        // check.
        assertEquals(flags, toMain.getFlags() & flags);
        // Parsed instead of string-compared, so key order is not part of this contract.
        JSONObject pushData = new JSONObject(toMain.getStringExtra("pushData"));
        assertEquals("background", pushData.getString("pushAppStatus"));
        assertEquals("7", pushData.getString("roomId"));
        assertEquals("invite", pushData.getString("type"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = controller.get();
        waitFor(() -> shadowOf(main.binding.webview).getLastLoadedUrl() != null);
        firstPageLoad(main);
        // The expected text embeds pushData as JSONObject.toString renders it.
        assertEquals("javascript:setPushInfo(" + pushData + ");", scripts(main).get(0));

        controller.newIntent(toMain);
        // On a new intent with the page already ready, the push info is evaluated at once as the
        // latest script.
        assertEquals("javascript:setPushInfo(" + pushData + ");", scripts(main).get(scripts(main).size() - 1));
        int count = scripts(main).size();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rallyz://kakaolink?roomId=7")));
        assertNull(main.schemeUri);
        // A VIEW intent with a rallyz scheme URI leaves schemeUri null and adds no script.
        assertEquals(count, scripts(main).size());
    }

    @Test
    public void newTokenIsOnlyLogged() {
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "local-new"));
        // A new token produces no broadcast at all.
        assertTrue(broadcasts().isEmpty());
    }
}
