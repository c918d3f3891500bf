package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrerix.rallyz.activity.SplashActivity;

/**
 * The splash's receiver of the main page's load broadcasts (main_load_intent, or fac_load_fail
 * when the load failed): either one marks the page part of startup as done. kind tells which of
 * the app's receivers this is; the splash builds kind 2 only, so kind is not kept.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final SplashActivity activity;

    public ActionReceiver(int kind, SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setFacLoaded(true);
        activity.proceedIfReady();
    }
}
