package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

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
        shadowOf(activity).getNextStartedActivityForResult(); // the splash
        web = shadowOf(activity.binding.webview);
        bridge = (JsBridge) web.getJavascriptInterface("bridge");
        for (int i = 0; i < 1000 && web.getLastLoadedUrl() == null; i++) awaitMain(); // metadata load done
    }

    /** Waits (bounded) until work is posted to the main thread, then runs it. */
    static void awaitMain() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && main.isIdle(); i++) Thread.sleep(10);
        main.idle();
    }

    @Test
    public void doPrefPutsGetsDeletesAndIgnoresOtherTypes() {
        SharedPreferences prefs = activity.getSharedPreferences("RallyzPref", 0);
        bridge.doPref("put", "k", "v");
        assertEquals("v", prefs.getString("k", null));
        bridge.doPref("get", "k", "");
        assertEquals("javascript:getPref({\"key\":\"k\",\"value\":\"v\"});", web.getLastEvaluatedJavascript());
        bridge.doPref("update", "k", "w");
        assertEquals("v", prefs.getString("k", null));
        bridge.doPref("delete", "k", "x");
        assertEquals("", prefs.getString("k", null));
        bridge.doPref("get", "unset", "");
        assertEquals("javascript:getPref({\"key\":\"unset\",\"value\":\"\"});", web.getLastEvaluatedJavascript());
    }

    @Test
    public void getDeviceInfoSendsTheTokenAndNothingOnFailure() throws Exception {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance(null);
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
        assertEquals("javascript:setDeviceInfo({\"platform\":\"android\",\"token_id\":\"" + messaging.token()
                + "\",\"appVersion\":\"1.1.037\"});", web.getLastEvaluatedJavascript());
    }

    @Test
    public void getContactInfoPicksAPhoneAndAnswersOrToasts() {
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        shadowOf(activity.getContentResolver()).setCursor(contact, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return column == 0 ? "Kim" : "010-1234"; }
            @Override public void close() { }
        });
        bridge.getContactInfo();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("javascript:setContactInfo({\"name\":\"Kim\",\"phone\":\"010-1234\"});", web.getLastEvaluatedJavascript());

        bridge.getContactInfo();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.msg_contact_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openMeetingRoomViewsTheUrlAndOnlyLogsBadJson() {
        bridge.openMeetingRoom("{\"gooroomee\":\"https://meet.example/room/1\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://meet.example/room/1", view.getDataString());
        bridge.openMeetingRoom("{bad");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareInstInfoOpensTheWebSharerOrTheShareApp() throws Exception {
        bridge.shareInstInfo("{\"instId\":\"42\"}");
        Uri sharer = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("https://sharer.kakao.com/talk/friends/picker/easylink", sharer.buildUpon().clearQuery().build().toString());
        assertEquals("custom", sharer.getQueryParameter("validation_action"));
        assertEquals("YOUR_KAKAO_APP_KEY", sharer.getQueryParameter("app_key"));
        JSONObject params = new JSONObject(sharer.getQueryParameter("validation_params"));
        assertEquals(82033, params.getLong("template_id"));
        assertEquals("4.0", params.getString("link_ver"));
        JSONObject args = params.getJSONObject("template_args");
        assertEquals("42", args.getString("instId"));
        Uri loading = Uri.parse(WhiteListLoader.loadingUrl);
        assertEquals(loading.getScheme() + "://" + loading.getHost(), args.getString("webDomain"));

        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        shadowOf(activity.getPackageManager()).installPackage(talk);
        bridge.shareInstInfo("{\"instId\":\"42\"}");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.kakao.talk", send.getPackage());
        assertEquals("kakaolink://send", send.getData().buildUpon().clearQuery().build().toString());
        assertEquals("82033", send.getData().getQueryParameter("template_id"));
        assertEquals("42", new JSONObject(send.getData().getQueryParameter("template_args")).getString("instId"));
    }

    @Test
    public void sendUserEventReachesTheTrackerWithItsData() throws Exception {
        ((RallyzApplication) activity.getApplication()).initSdk();
        bridge.sendUserEvent("{\"data\":{\"k\":\"nameless\"}}");
        bridge.sendUserEvent("{bad");
        bridge.sendUserEvent("{\"event_name\":\"signup_done\",\"data\":{\"plan\":\"gold\"}}");
        String body = null;
        for (int i = 0; i < 500 && body == null; i++) {
            synchronized (Sender.sent) {
                for (Sender s : Sender.sent) if (s.body.toString().contains("signup_done")) body = s.body.toString();
            }
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(body), body != null && body.contains("\"plan\":\"gold\""));
        synchronized (Sender.sent) {
            for (Sender s : Sender.sent) assertFalse(s.body.toString().contains("nameless"));
        }
    }
}
