package com.galrerix.rallyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galrerix.rallyz.activity.MainActivity;
import com.galrerix.rallyz.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as Android does: the Application, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsMainActivityWithItsWebViewAndTheSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RallyzApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        WebView webView = activity.binding.webview;
        assertSame(webView, activity.findViewById(R.id.webview));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" Rallyz-AOS"));
        ShadowWebView shadowWebView = shadowOf(webView);
        assertNotNull(shadowWebView.getJavascriptInterface("bridge"));
        assertSame(shadowWebView.getJavascriptInterface("bridge"), shadowWebView.getJavascriptInterface("gooroomee"));

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }
}
