package listener;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.galrerix.rallyz.activity.SplashActivity;
import com.google.android.gms.tasks.OnFailureListener;

import app.helpers.CompatHelper;

/**
 * The splash's callbacks, by kind: 0 the failed update check, 1 the return from the notification
 * settings screen (startup goes on with the update check), 2 the result of the update flow. A
 * failed check and a finished flow both mark the update part of startup as done.
 */
public final class SplashCallback implements ActivityResultCallback<ActivityResult>, OnFailureListener {
    public final SplashActivity activity;
    public final int kind;

    public SplashCallback(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        CompatHelper.logError("checkInAppUpdate failed : " + e);
        updateDone();
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (kind == 1) {
            CompatHelper.logInfo("notification setting result : " + result.getResultCode());
            activity.checkInAppUpdate(false);
        } else {
            CompatHelper.logInfo("in-app update result : " + result.getResultCode());
            updateDone();
        }
    }

    private void updateDone() {
        activity.setMainLoaded(true);
        activity.proceedIfReady();
    }
}
