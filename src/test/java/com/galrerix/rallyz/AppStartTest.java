/*
 * Boots the app the way the launcher would, asserting each step and printing what appears. It
 * checks the Application class and MainActivity's WebView setup, including its bridge registered
 * under two names. It then checks the splash started for a result and the URL loaded once the
 * background metadata load posts to the main thread. texts walks a view tree to print the visible
 * text of any dialog the splash shows.
 */
package com.galrerix.rallyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrerix.rallyz.activity.MainActivity;
import com.galrerix.rallyz.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as Android does: the Application, then the launcher activity, which starts the
 * splash for a result. Prints what shows; the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsMainActivityWithItsWebViewAndTheSplash() throws InterruptedException {
        // Robolectric creates the manifest's Application before any activity, so this checks that
        // the app's own class is the one used.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RallyzApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        WebView webView = activity.binding.webview;
        assertSame(webView, activity.findViewById(R.id.webview));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The stock user agent must end with the app's " Rallyz-AOS" suffix.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" Rallyz-AOS"));
        ShadowWebView shadowWebView = shadowOf(webView);
        assertNotNull(shadowWebView.getJavascriptInterface("bridge"));
        // One bridge object answers under both names, so a page using either name reaches the same
        // state.
        assertSame(shadowWebView.getJavascriptInterface("bridge"), shadowWebView.getJavascriptInterface("gooroomee"));

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        System.out.println("Foreground activity: " + activity.getClass().getName());
        System.out.println("Started over it for a result: " + started.getComponent().getClassName());

        // Starting the splash from the captured intent repeats the launch the system would perform
        // for the result request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The splash may show no dialog, so text is printed only when one is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over " + splash.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
        }

        // The metadata load runs on a background thread, then loads the URL on the main thread.
        long end = System.currentTimeMillis() + 10_000;
        // Bounded at ten seconds so a load that never arrives fails the assertion below instead of
        // hanging.
        while (shadowWebView.getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The version query parameter must be exactly 14 digits.
        assertTrue(shadowWebView.getLastLoadedUrl().matches("https://app\\.example/loading\\?version=\\d{14}"));
        System.out.println("WebView asked to load: " + shadowWebView.getLastLoadedUrl());
    }

    /**
     * Returns the text of a view tree in child order, each TextView as "[text]". A TextView is
     * never descended into, hidden children of a group are skipped, and any other view adds
     * nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    out.append(texts(group.getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
