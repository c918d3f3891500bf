/*
 * Tests SplashActivity's startup gate. The steps are a network check, a first-run age dialog, a
 * notification permission request with code 1003, a store update check, and finishing with
 * RESULT_OK once MainActivity's load broadcast arrives. The age choice lives in
 * RallyzApplication.prefs under isSetAge and isKids, which start writes to skip the dialog.
 * UpdateManagerFactory.instance, StoreUpdateService's offer and TrackerCore's controller are
 * statics that outlive activities, so each test resets them first. getMainLoaded is read to tell
 * whether the splash has moved past the permission and update steps.
 */
package com.galrerix.rallyz.activity;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.network.NetworkStateCallback;
import com.galrerix.rallyz.R;
import com.galrerix.rallyz.RallyzApplication;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import tracker.TrackerCore;
import ui.age.SetUserAgeDialog;
import update.StoreUpdateService;
import update.UpdateManagerFactory;

/** The splash's startup gate, started as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class SplashGateTest {
    /**
     * The Robolectric application, used for permissions, strings, the package manager and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() {
        // Cleared so the next update check builds its manager afresh; test 463 also relies on this
        // between splashes.
        UpdateManagerFactory.instance = null;
        // Reset to 0 so no test inherits an update offer from an earlier one.
        StoreUpdateService.offerUpdate(0);
        // Cleared so tests can see whether this run started the tracker.
        TrackerCore.getInstance().controller = null;
    }

    private static SharedPreferences prefs() {
        return RallyzApplication.prefs.preferences;
    }

    /**
     * Null leaves the stored age choice alone, which takes the first-run path when nothing is
     * stored; commit writes synchronously so the activity reads the value.
     */
    private static SplashActivity start(Boolean isKids) {
        if (isKids != null) {
            prefs().edit().putBoolean("isSetAge", true).putBoolean("isKids", isKids).commit();
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** A later launch of a kid's app with notifications allowed: straight to the update check. */
    private SplashActivity startPastGate() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        return start(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time so work posted
     * from background threads can run; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each gate dialog must show the given texts and must not be cancelable.
     */
    private void assertDialog(AlertDialog dialog, int title, int message, int button) {
        assertEquals(app.getString(title), shadowOf(dialog).getTitle());
        assertEquals(app.getString(message), shadowOf(dialog).getMessage());
        assertEquals(app.getString(button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void withoutNetworkOnlyTheErrorDialogShowsAndOkEndsTheApp() {
        // With no active default network the splash stops at the error dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        SplashActivity splash = start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertDialog(dialog, R.string.str_network_err_title, R.string.msg_network_err_msg, R.string.str_ok);
        // Exactly one dialog: neither the age dialog nor the permission request comes up without a
        // network.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(UpdateManagerFactory.instance);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Worked numbers: 499 ms after OK the splash is still open, and 1 ms more closes it, so
        // finishing is posted with a 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunAgeDialogStoresTheChoiceAndStartsTheTrackerOnlyOver14() {
        for (boolean over14 : new boolean[] {false, true}) {
            // Cleared on every pass so the age dialog appears both times.
            prefs().edit().clear().commit();
            SplashActivity splash = start(null);
            SetUserAgeDialog dialog = (SetUserAgeDialog) ShadowDialog.getLatestDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            // The dialog's window is stretched to full width.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
            // The permission is not requested while the age dialog is open.
            assertNull(shadowOf(splash).getLastRequestedPermission());

            (over14 ? dialog.binding.btnPositive : dialog.binding.btnNegative).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(prefs().getBoolean("isSetAge", false));
            // isKids is stored as the opposite of over14; the default is over14 so a missing key
            // fails.
            assertEquals(!over14, prefs().getBoolean("isKids", over14));
            // The tracker starts only for the over-14 choice.
            assertEquals(over14, TrackerCore.getInstance().controller != null);
            // Closing the dialog moves straight on to the notification permission request.
            assertEquals(1003, shadowOf(splash).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void laterLaunchShowsNoAgeDialogAndStartsTheTrackerUnlessKids() {
        SplashActivity kids = start(true);
        // A stored age choice skips the dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(TrackerCore.getInstance().controller);
        assertEquals(1003, shadowOf(kids).getLastRequestedPermission().requestCode);

        start(false);
        // A stored non-kid choice starts the tracker without any dialog.
        assertNotNull(TrackerCore.getInstance().controller);
    }

    @Test
    public void notificationPermissionGrantedGoesOnDeniedGoesThroughTheSettings() {
        SplashActivity granted = start(true);
        ShadowActivity.PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
        assertArrayEquals(new String[] {POST_NOTIFICATIONS}, request.requestedPermissions);
        assertEquals(1003, request.requestCode);
        // Called directly with a grant; idling runs the posted next step, after which the splash
        // counts as loaded.
        granted.onRequestPermissionsResult(1003, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(granted.getMainLoaded());

        SplashActivity denied = start(true);
        // The same permission array is reused for a denial.
        denied.onRequestPermissionsResult(1003, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertDialog(dialog, R.string.str_notification_notice, R.string.msg_check_notification_setting,
                R.string.str_move_to_notification_setting);
        // OK on the settings notice opens the app's notification settings for result, naming this
        // package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(denied).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // The splash stays held while the settings screen is open.
        assertFalse(denied.getMainLoaded());
        // Returning from settings, even with RESULT_CANCELED, lets the splash carry on.
        shadowOf(denied).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(denied.getMainLoaded());
    }

    @Test
    public void updateCheckEndsWithoutServiceOrUpdateAndAnOfferedFlowHoldsTheSplash() throws Exception {
        SplashActivity missing = startPastGate();
        // With no store package installed the update check ends and the splash moves on.
        await(missing::getMainLoaded);

        PackageInfo store = new PackageInfo();
        store.packageName = StoreUpdateService.STORE_PACKAGE;
        // Installing the store package switches the check to the store; the factory instance is
        // cleared again so a new manager is made.
        shadowOf(app.getPackageManager()).installPackage(store);
        UpdateManagerFactory.instance = null;
        SplashActivity noUpdate = startPastGate();
        await(noUpdate::getMainLoaded);
        // The store reports no update, so no update flow is launched.
        assertNull(shadowOf(noUpdate).getLastIntentSenderRequest());

        // With an update offered, the splash launches an intent sender request and waits on it.
        StoreUpdateService.offerUpdate(2);
        SplashActivity offered = startPastGate();
        await(() -> shadowOf(offered).getLastIntentSenderRequest() != null);
        offered.sendBroadcast(new Intent("com.galrerix.rallyz.fac_load_fail"));
        idle();
        // A fac_load_fail broadcast does not finish the splash while the update flow holds it.
        assertFalse(offered.isFinishing());

        int code = shadowOf(offered).getLastIntentSenderRequest().requestCode;
        // Cancelling the update flow through the registry with the request's own code finishes the
        // splash, still with RESULT_OK.
        offered.getActivityResultRegistry().dispatchResult(code, Activity.RESULT_CANCELED, null);
        assertTrue(offered.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(offered).getResultCode());
    }

    @Test
    public void splashFinishesOkAfterPageLoadAndUpdateCheckThenALostNetworkShowsTheDialog() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        prefs().edit().putBoolean("isSetAge", true).putBoolean("isKids", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash is built from the very intent MainActivity started for result, so its result
        // can be fed back.
        Intent splashIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertTrue(splash.getMainLoaded());
        // The gate is passed but the splash waits for MainActivity's load broadcast before
        // finishing.
        assertFalse(splash.isFinishing());

        splash.sendBroadcast(new Intent("com.galrerix.rallyz.main_load_intent"));
        idle();
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());

        // The splash's result code and intent are handed back to MainActivity as the system would.
        shadowOf(main).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The app registers a NetworkStateCallback with ConnectivityManager; it is picked out from
        // any other registered callbacks.
        NetworkStateCallback callback = (NetworkStateCallback) shadowOf(cm).getNetworkCallbacks().stream()
                .filter(c -> c instanceof NetworkStateCallback).findFirst().get();
        // Losing the network after the splash is gone brings up the same network error dialog.
        callback.onLost(ShadowNetwork.newInstance(1));
        idle();
        assertDialog(ShadowAlertDialog.getLatestAlertDialog(), R.string.str_network_err_title,
                R.string.msg_network_err_msg, R.string.str_ok);
    }

    @Test
    public void backKeyIsIgnoredAndAConfigurationChangeReinflatesWithTheProgressBar() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Back is swallowed, so the splash cannot be skipped.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        Object before = splash.getBinding();
        Configuration landscape = new Configuration(splash.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same instance survives the change, so the activity is not recreated; only its
        // binding is replaced and re-inflated.
        controller.configurationChange(landscape);
        assertSame(splash, controller.get());
        assertNotSame(before, splash.getBinding());
        View progressBar = splash.findViewById(R.id.progressBar);
        assertSame(splash.getBinding().progressBar, progressBar);
        // The new progress bar is the one on screen, and it is visible.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
    }
}
