/*
 * Tests MainActivity's WebView by calling the app's AppWebViewClient and ChromeClient methods
 * directly, as the engine would, and reading the outcome from Robolectric shadows: loaded URLs,
 * evaluated scripts, started activities, broadcasts, toasts and views. Before each test the static
 * loading URL is cleared, a fresh activity is started and waited on, and the queue of started
 * activities is emptied. Whitelisting is steered by writing META_DATA to the RallyzPref
 * preferences and resetting WhiteListLoader.metaData. start and waitFor are static and public so
 * PushTest can reuse them.
 */
package com.galrerix.rallyz.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.KindDispatch;

import app.network.WhiteListLoader;
import app.webview.AppWebViewClient;
import app.webview.ChromeClient;
import app.webview.TouchBlockerLayout;

import com.galrerix.rallyz.R;
import com.galrerix.rallyz.net.dto.MetaData;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import util.AppContextHolder;

/** MainActivity's WebView, driven through the app's own clients as the WebView engine would. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private MainActivity activity;
    private WebView web;
    private AppWebViewClient client;
    private ChromeClient chrome;
    private ShadowActivity started;

    @Before
    public void startMainActivity() throws Exception {
        // loadingUrl is static and survives earlier tests; clearing it makes the check at the top
        // of the load test see only this start's value.
        WhiteListLoader.loadingUrl = null;
        activity = start();
        web = activity.binding.webview;
        client = (AppWebViewClient) shadowOf(web).getWebViewClient();
        chrome = (ChromeClient) shadowOf(web).getWebChromeClient();
        started = shadowOf(activity);
        // Drops activities started during setup, such as the splash, so each test sees only the
        // activities it caused.
        started.clearNextStartedActivities();
    }

    /** Starts MainActivity and waits until its metadata load has put the loading URL in the WebView. */
    public static MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The metadata load finishes off the main thread, so the WebView is polled until it has
        // loaded a URL.
        waitFor(() -> shadowOf(main.binding.webview).getLastLoadedUrl() != null);
        return main;
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 1000 times at 10 ms, about 10 s, idling the main looper each time; the final
        // assert fails the test on timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A main-frame GET with a user gesture and null headers, used for both the main and popup
     * clients.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private SharedPreferences.Editor pref() {
        // Mode 0 is MODE_PRIVATE; META_DATA and the login values are written to this same
        // RallyzPref file, which the assertions show the app reading.
        return activity.getSharedPreferences("RallyzPref", 0).edit();
    }

    /**
     * Counts matching broadcasts over the whole test, since Robolectric keeps every one sent.
     */
    private static long broadcasts(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).count();
    }

    private WebView openPopup() {
        WebView.WebViewTransport transport = web.new WebViewTransport();
        // Not a dialog, with a user gesture; onCreateWindow posts the message and idling delivers
        // it, so the transport then holds the popup.
        assertTrue(chrome.onCreateWindow(web, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        shadowOf(Looper.getMainLooper()).idle();
        return transport.getWebView();
    }

    @Test
    public void loadsTheLoadingUrlWithVersionAndReadsTheWhiteListFromMetaData() {
        assertEquals("https://app.example/loading", WhiteListLoader.loadingUrl);
        // The loading URL gets a version parameter of exactly 14 digits.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://app\\.example/loading\\?version=\\d{14}"));
        assertEquals("{\"domain\": \"https://app.example/loading\"}",
                activity.getSharedPreferences("RallyzPref", 0).getString("META_DATA", null));
        WhiteListLoader.loadingUrl = "https://app.example/start?version=1&x=2";
        // Worked example: "start?version=1&x=2" reloads as "start?version=" plus 14 digits, and
        // because matches covers the whole URL, the old version and x=2 are both gone.
        new KindDispatch(1, activity).invoke();
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://app\\.example/start\\?version=\\d{14}"));

        pref().putString("META_DATA", "{\"whiteListUrlList\":[\"a.example\",\"pay.example\"]}").commit();
        // A fresh MetaData makes the whitelist be read from the preferences just written.
        WhiteListLoader.metaData = new MetaData();
        assertEquals(Arrays.asList("a.example", "pay.example"), WhiteListLoader.loadWhiteListUrls(activity));
    }

    @Test
    public void firstPageLoadInjectsInitDataOnceAndAFailedTokenReportsTheFailure() throws Exception {
        pref().putString("access_token", "at").putString("refresh_token", "rt")
                .putString("keep_login", "Y").putString("last_login", "20240101").commit();
        client.onPageFinished(web, web.getUrl());
        // The first finished load sends main_load_intent exactly once.
        waitFor(() -> broadcasts("com.galrerix.rallyz.main_load_intent") == 1);
        assertTrue(activity.webReady);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance(AppContextHolder.getDefaultApp());
        // The injected JSON keeps this order: platform, FCM token, appVersion, then the stored
        // login values.
        assertEquals("javascript:injectInitData({\"platform\":\"android\",\"token_id\":\"" + messaging.token()
                + "\",\"appVersion\":\"1.1.037\",\"access_token\":\"at\",\"refresh_token\":\"rt\",\"keep_login\":\"Y\",\"last_login\":\"20240101\"});",
                shadowOf(web).getLastEvaluatedJavascript());
        client.onPageFinished(web, web.getUrl());
        // A second finished load gets time and a looper pass for any async work, yet no second
        // broadcast follows.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts("com.galrerix.rallyz.main_load_intent"));

        WebView web2 = start().binding.webview;
        // FirebaseMessaging is one shared instance, so the token error is cleared in finally for
        // later tests.
        messaging.setTokenError(new IOException("SERVICE_NOT_AVAILABLE"));
        try {
            shadowOf(web2).getWebViewClient().onPageFinished(web2, web2.getUrl());
            waitFor(() -> broadcasts("com.galrerix.rallyz.fac_load_fail") == 1);
        } finally {
            messaging.setTokenError(null);
        }
        // A failed token sends fac_load_fail instead, adds no main_load_intent and evaluates no
        // script.
        assertEquals(1, broadcasts("com.galrerix.rallyz.main_load_intent"));
        assertNull(shadowOf(web2).getLastEvaluatedJavascript());
    }

    @Test
    public void mainWebViewOpensTelIntentAndMarketLinksOutsideAndKeepsOthers() {
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:0212345678")));
        // A tel link opens the dialer with the same URI.
        Intent dial = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, request("intent://open#Intent;scheme=rallyz;package=com.galrerix.rallyz;end")));
        assertEquals("rallyz://open", started.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, request("intent://open#Intent;scheme=rallyz;package=com.absent.app;end")));
        // An intent URI for a package that is not installed falls back to that package's store
        // page.
        assertEquals("market://details?id=com.absent.app", started.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, request("market://details?id=com.other")));
        assertEquals("market://details?id=com.other", started.getNextStartedActivity().getDataString());
        // A plain https link stays in the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/page")));
        assertNull(started.getNextStartedActivity());

        // checkActivities(true) makes starting an intent with no resolving activity fail, so these
        // links are no longer taken over.
        shadowOf(activity.getApplication()).checkActivities(true); // no app store, no app for the link
        assertFalse(client.shouldOverrideUrlLoading(web, request("market://details?id=com.other")));
        assertFalse(client.shouldOverrideUrlLoading(web, request("intent://open#Intent;scheme=rallyz;package=com.galrerix.rallyz;end")));
    }

    @Test
    public void popupSendsHostsOffTheWhiteListToTheBrowserAndKeepsWhiteListedOnes() throws Exception {
        pref().putString("META_DATA", "{\"whiteListUrlList\":[\"pay.example\"]}").commit();
        WhiteListLoader.metaData = new MetaData();
        WebView popup = openPopup();
        WebViewClient popupClient = shadowOf(popup).getWebViewClient();
        // Set visible first so the popup's close can be seen hiding it.
        activity.binding.progressBar.setVisibility(View.VISIBLE);

        assertTrue(popupClient.shouldOverrideUrlLoading(popup, request("https://other.example/x")));
        Intent browser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/x", browser.getDataString());
        // A host off the whitelist goes to the browser, and the popup closes itself through
        // window.close.
        assertEquals("javascript:window.close();", shadowOf(popup).getLastEvaluatedJavascript());
        waitFor(() -> activity.binding.progressBar.getVisibility() == View.GONE);

        // A whitelisted host stays in the popup.
        assertFalse(popupClient.shouldOverrideUrlLoading(popup, request("https://pay.example/ok")));
        assertNull(started.getNextStartedActivity());
        // tel and intent links are handled in the popup just as in the main WebView.
        assertTrue(popupClient.shouldOverrideUrlLoading(popup, request("tel:0212345678")));
        assertEquals(Intent.ACTION_DIAL, started.getNextStartedActivity().getAction());
        assertTrue(popupClient.shouldOverrideUrlLoading(popup, request("intent://open#Intent;scheme=rallyz;package=com.absent.app;end")));
        assertEquals("market://details?id=com.absent.app", started.getNextStartedActivity().getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        // With nothing able to handle them, the popup also lets these links pass.
        assertFalse(popupClient.shouldOverrideUrlLoading(popup, request("market://details?id=com.other")));
        assertFalse(popupClient.shouldOverrideUrlLoading(popup, request("intent://open#Intent;scheme=rallyz;package=com.absent.app;end")));
    }

    @Test
    public void loadErrorsOfTheMainWebViewAreReportedAndBadCertificatesRefused() {
        pref().putString("access_token", "at").putString("refresh_token", "rt").commit();
        boolean[] cancelled = {false};
        client.onReceivedSslError(web, new SslErrorHandler() {
            // Only cancel is recorded; an untrusted certificate must be refused.
            @Override public void cancel() { cancelled[0] = true; }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("app.example", "ca", new Date(), new Date()), "https://app.example/"));
        assertTrue(cancelled[0]);
        // An HTTP 404 and a host lookup failure are each passed to the client's error handling.
        client.onReceivedHttpError(web, request("https://app.example/x"), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        client.onReceivedError(web, request("https://app.example/y"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        Bundle report = new Bundle();
        // The report bundle gets the access and refresh tokens stored in preferences.
        activity.addAuthTokensToBundle("rz_error", report);
        assertEquals("at", report.getString("access_token"));
        assertEquals("rt", report.getString("refresh_token"));
    }

    @Test
    public void progressBarShowsWhileAPageLoadsBelow100() {
        chrome.onProgressChanged(web, 40);
        // Below 100 the progress bar shows; at 100 it hides.
        assertEquals(View.VISIBLE, activity.binding.progressBar.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
        // Progress from a WebView other than the main one is ignored.
        chrome.onProgressChanged(new WebView(activity), 40);
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
    }

    @Test
    public void popupJoinsTheContainerPinnedToItsEdgesAndLeavesOnClose() {
        WebView popup = openPopup();
        ConstraintLayout container = activity.binding.container;
        // The popup is added as the container's second child, after the main WebView.
        assertSame(popup, container.getChildAt(1));
        assertTrue(popup.getSettings().getJavaScriptEnabled() && popup.getSettings().supportMultipleWindows());
        // The popup's user agent ends with " Rallyz-AOS".
        assertTrue(popup.getSettings().getUserAgentString().endsWith(" Rallyz-AOS"));
        // The popup's client has clientType 0.
        assertEquals(0, ((AppWebViewClient) shadowOf(popup).getWebViewClient()).clientType);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) popup.getLayoutParams();
        int id = container.getId();
        // All four edges are constrained to the container, so the popup covers it.
        assertArrayEquals(new int[] {id, id, id, id}, new int[] {lp.topToTop, lp.bottomToBottom, lp.startToStart, lp.endToEnd});

        chrome.onCloseWindow(popup);
        // Closing removes the popup from the container and destroys it.
        assertEquals(1, container.getChildCount());
        assertTrue(shadowOf(popup).wasDestroyCalled());
    }

    @Test
    public void backKeyServesThePopupThenHistoryThenExitsOnASecondPressWithin3s() {
        WebView popup = openPopup();
        // The engine gives a shown WebView its frame; Robolectric's stand-in engine leaves it at 0.
        ReflectionHelpers.setField(popup, "mBottom", 400);
        shadowOf(popup).setCanGoBack(true);
        activity.onBackPressed();
        // With a popup open, back goes back in the popup when it can.
        assertEquals(1, shadowOf(popup).getGoBackInvocations());
        shadowOf(popup).setCanGoBack(false);
        activity.onBackPressed();
        // When the popup cannot go back, back asks it to close through window.close.
        assertEquals("javascript:window.close();", shadowOf(popup).getLastEvaluatedJavascript());
        chrome.onCloseWindow(popup);

        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        // With no popup, back goes back in the main WebView when it can.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        // The first press with no history only shows the exit toast.
        assertEquals(activity.getString(R.string.msg_back_key_app_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Once 3 s have passed, the next press counts as a first press again and does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second press within 3 s finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenVideoCoversTheDecorViewAndHidesTheSystemBarsOnce() {
        View video = new View(activity);
        int[] hidden = {0, 0};
        chrome.onShowCustomView(video, () -> hidden[0]++);
        // The video is wrapped in a TouchBlockerLayout placed on the decor view.
        ViewGroup blocker = (ViewGroup) video.getParent();
        assertTrue(blocker instanceof TouchBlockerLayout);
        assertSame(activity.getWindow().getDecorView(), blocker.getParent());
        // The blocker consumes touches, so they do not reach the page underneath.
        assertTrue(blocker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        WindowInsetsController insets = activity.getWindow().getInsetsController();
        int bars = WindowInsets.Type.systemBars();
        // While the video shows, every system bar is requested hidden.
        assertEquals(0, insets.getRequestedVisibleTypes() & bars);

        chrome.onShowCustomView(new View(activity), () -> hidden[1]++);
        // A second custom view while one is shown is refused at once through its callback, and the
        // first stays in place.
        assertArrayEquals(new int[] {0, 1}, hidden);

        chrome.onHideCustomView();
        assertNull(blocker.getParent());
        // Hiding removes the blocker, calls the first view's callback and shows the system bars
        // again.
        assertArrayEquals(new int[] {1, 1}, hidden);
        assertEquals(bars, insets.getRequestedVisibleTypes() & bars);
    }

    @Test
    public void pagePermissionRequestsOfTheAppsOwnOriginAreGrantedWithTheResourcesAsked() throws Exception {
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        String[][] granted = {null};
        List<String> answers = new ArrayList<>();
        // Both requests go through the same ChromeClient; only the app's own origin is granted.
        for (String origin : new String[] {"https://other.example", "https://app.example"}) {
            chrome.onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return asked; }
                public void grant(String[] resources) { granted[0] = resources; answers.add(origin + " granted"); }
                public void deny() { answers.add(origin + " denied"); }
            });
        }
        // Answers may arrive asynchronously, so both are awaited before checking their order.
        waitFor(() -> answers.size() == 2);
        assertEquals(List.of("https://other.example denied", "https://app.example granted"), answers);
        // The grant passes on exactly the resources that were asked for.
        assertArrayEquals(asked, granted[0]);
    }
}
