/*
 * Tests the page-facing methods of the JavaScript bridge on a started MainActivity. Each answer is
 * read back as the last JavaScript evaluated in the WebView shadow, or as a started intent or
 * toast. start drains the splash started for a result and the next started activity. It then idles
 * the main looper until the metadata load has loaded a URL, so assertions see only what the test's
 * own calls produce. awaitMain is also used by DownloadsTest for work that reaches the main thread
 * from background threads.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;

import com.galrerix.rallyz.R;
import com.galrerix.rallyz.RallyzApplication;
import com.galrerix.rallyz.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

import app.network.WhiteListLoader;
import network.Sender;

/** The page's calls on the bridge of a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private MainActivity activity;
    private JsBridge bridge;
    private ShadowWebView web;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining both queues here means later getNext checks see only intents started by the
        // test's own bridge calls, such as the contact picker.
        shadowOf(activity).getNextStartedActivityForResult(); // the splash
        shadowOf(activity).getNextStartedActivity();
        web = shadowOf(activity.binding.webview);
        bridge = (JsBridge) web.getJavascriptInterface("bridge");
        // Waits at most 100 awaitMain rounds for the first URL load.
        for (int i = 0; i < 100 && web.getLastLoadedUrl() == null; i++) awaitMain(); // metadata load done
    }

    /** Waits (bounded) until work is posted to the main thread, then runs it. */
    static void awaitMain() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Sleeping only while the looper is idle returns as soon as something is posted, or after
        // about three seconds. idle then runs everything queued.
        for (int i = 0; i < 300 && main.isIdle(); i++) Thread.sleep(10);
        main.idle();
    }

    @Test
    public void doPrefPutsGetsDeletesAndIgnoresOtherTypes() throws Exception {
        SharedPreferences prefs = activity.getSharedPreferences("RallyzPref", 0);
        bridge.doPref("put", "k", "v");
        // "update" is not a recognized type, so the following get still returns "v".
        bridge.doPref("update", "k", "w");
        bridge.doPref("get", "k", "");
        assertEquals("javascript:getPref({\"key\":\"k\",\"value\":\"v\"});", web.getLastEvaluatedJavascript());
        // delete stores an empty string under the key instead of removing it, which is why
        // getString returns "" and not the null default. A key never set is also answered with an
        // empty value.
        bridge.doPref("delete", "k", "x");
        assertEquals("", prefs.getString("k", null));
        bridge.doPref("get", "unset", "");
        String unset = web.getLastEvaluatedJavascript();
        assertEquals("javascript:getPref({\"key\":\"unset\",\"value\":\"\"});", unset);

        // The page calls the bridge on a thread of its own; the answer goes to the page on the main thread.
        Thread bridgeThread = new Thread(() -> bridge.doPref("get", "k", ""));
        bridgeThread.start();
        bridgeThread.join();
        // Called from another thread, the bridge posts its answer instead of evaluating it. Until
        // the main looper runs, the last script is still the earlier one.
        assertEquals(unset, web.getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        // The value is "" because k was cleared by the earlier delete.
        assertEquals("javascript:getPref({\"key\":\"k\",\"value\":\"\"});", web.getLastEvaluatedJavascript());
    }

    @Test
    public void getDeviceInfoSendsTheTokenAndNothingOnFailure() throws Exception {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance(null);
        // While the token request fails, the bridge evaluates nothing. The finally block restores
        // success so the second call can report the token.
        messaging.setTokenError(new IOException("offline"));
        try {
            bridge.getDeviceInfo();
            awaitMain();
            assertNull(web.getLastEvaluatedJavascript());
        } finally {
            messaging.setTokenError(null);
        }
        bridge.getDeviceInfo();
        awaitMain();
        // The answer JSON carries the platform, the token and the app version, in that order.
        assertEquals("javascript:setDeviceInfo({\"platform\":\"android\",\"token_id\":\"" + messaging.token()
                + "\",\"appVersion\":\"1.1.037\"});", web.getLastEvaluatedJavascript());
    }

    @Test
    public void getContactInfoPicksAPhoneAndAnswersOrToasts() {
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        // The cursor returns the name for column 0 and the phone for every other column, so the
        // answer's fields show which column each came from.
        shadowOf(activity.getContentResolver()).setCursor(contact, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return column == 0 ? "Kim" : "010-1234"; }
            @Override public void close() { }
        });
        bridge.getContactInfo();
        // The bridge starts a phone-number pick for a result. Result -1 (RESULT_OK) with the
        // contact URI produces an answer, and 0 (RESULT_CANCELED) with no data must show the
        // failure toast.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK + " content://com.android.contacts/data/phones", pick.getAction() + " " + pick.getData());
        shadowOf(activity).receiveResult(pick, -1, new Intent().setData(contact));
        assertEquals("javascript:setContactInfo({\"name\":\"Kim\",\"phone\":\"010-1234\"});", web.getLastEvaluatedJavascript());
        shadowOf(activity).receiveResult(pick, 0, null);
        assertEquals(activity.getString(R.string.msg_contact_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openMeetingRoomViewsTheUrlAndOnlyLogsBadJson() {
        // Malformed JSON starts nothing, so the one started intent belongs to the second call and
        // no other follows.
        bridge.openMeetingRoom("{bad");
        bridge.openMeetingRoom("{\"gooroomee\":\"https://meet.example/room/1\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://meet.example/room/1", view.getAction() + " " + view.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareInstInfoOpensTheWebSharerOrTheShareApp() throws Exception {
        // With no custom-tabs browser and no share app installed, the share opens the web sharer
        // URL in a plain view intent. Its validation_params carry the template id, the link
        // version and args whose webDomain is the loading URL's scheme and host.
        bridge.shareInstInfo("{\"instId\":\"42\"}");
        Uri sharer = shadowOf(activity).getNextStartedActivity().getData();
        assertTrue(sharer.toString().startsWith("https://sharer.kakao.com/talk/friends/picker/easylink?app_key=YOUR_KAKAO_APP_KEY&ka="));
        JSONObject params = new JSONObject(sharer.getQueryParameter("validation_params"));
        Uri loading = Uri.parse(WhiteListLoader.loadingUrl);
        assertEquals("custom 82033 4.0 42 " + loading.getScheme() + "://" + loading.getHost(), sharer.getQueryParameter("validation_action")
                + " " + params.get("template_id") + " " + params.get("link_ver") + " " + params.getJSONObject("template_args").get("instId")
                + " " + params.getJSONObject("template_args").get("webDomain"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A default browser with custom tabs opens the sharer, once.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.serviceInfo = new ServiceInfo();
        browser.serviceInfo.packageName = "com.browser";
        // The browser counts as custom-tabs capable only if it resolves both a VIEW of an http URI
        // and the customtabs service action for its package. The sharer then opens in that
        // package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.browser"), browser);
        bridge.shareInstInfo("{\"instId\":\"42\"}");
        assertEquals("com.browser", shadowOf(activity).getNextStartedActivity().getPackage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        shadowOf(activity.getPackageManager()).installPackage(talk);
        bridge.shareInstInfo("{\"instId\":\"42\"}");
        Intent send = shadowOf(activity).getNextStartedActivity();
        // Once the share app's package is installed, the bridge sends to it directly with a
        // custom-scheme URI instead of the web sharer. The query is cleared so only scheme and
        // host are compared.
        assertEquals("com.kakao.talk kakaolink://send", send.getPackage() + " " + send.getData().buildUpon().clearQuery().build());
        assertEquals("82033", send.getData().getQueryParameter("template_id"));
        assertEquals("42", new JSONObject(send.getData().getQueryParameter("template_args")).getString("instId"));
    }

    @Test
    public void sendUserEventReachesTheTrackerWithItsData() throws Exception {
        ((RallyzApplication) activity.getApplication()).initSdk();
        // Events with no event_name, or with malformed JSON, are not sent. The named event reaches
        // the tracker with its data moved under event_data.
        bridge.sendUserEvent("{\"data\":{\"k\":\"nameless\"}}");
        bridge.sendUserEvent("{bad");
        bridge.sendUserEvent("{\"event_name\":\"signup_done\",\"data\":{\"plan\":\"gold\"}}");
        String sent = "";
        for (int i = 0; i < 100 && !sent.contains("signup_done"); i++) {
            awaitMain();
            sent = "";
            // Sender.sent is filled from other threads, so it is read under its own lock. The
            // joined bodies are rebuilt each round until the named event appears or 100 rounds
            // pass.
            synchronized (Sender.sent) {
                for (Sender s : Sender.sent) sent += s.body;
            }
        }
        // Using sent as the failure message prints every body that was sent.
        assertTrue(sent, sent.contains("\"data\":{\"event_name\":\"signup_done\",\"event_data\":{\"plan\":\"gold\"}}"));
        assertFalse(sent.contains("nameless"));
    }
}
