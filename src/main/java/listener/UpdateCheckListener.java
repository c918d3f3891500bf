package listener;

import com.galrerix.rallyz.activity.SplashActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import app.helpers.CompatHelper;
import update.UpdateInfo;
import update.UpdateManager;

/**
 * Answer of the update check. An available update of the asked type (immediate, else flexible)
 * starts its flow through the splash's launcher, whose result ends the update part of startup;
 * otherwise that part is done now.
 */
public final class UpdateCheckListener implements OnSuccessListener<Object> {
    public final boolean immediate;
    public final UpdateManager updateManager;
    public final SplashActivity activity;

    public UpdateCheckListener(boolean immediate, UpdateManager updateManager, SplashActivity activity) {
        this.immediate = immediate;
        this.updateManager = updateManager;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        UpdateInfo info = (UpdateInfo) result;
        int updateType = immediate ? UpdateInfo.TYPE_IMMEDIATE : UpdateInfo.TYPE_FLEXIBLE;
        CompatHelper.logInfo("checkInAppUpdate availability : " + info.updateAvailability());
        if (info.updateAvailability() == UpdateInfo.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updateType)
                && updateManager.startUpdateFlowForResult(info, activity.getPermissionLauncher(), updateType)) {
            return;
        }
        activity.setMainLoaded(true);
        activity.proceedIfReady();
    }
}
