package update;

import android.app.PendingIntent;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

/** Requests go to the update service; an offered update flow is started through a launcher. */
public final class UpdateManager {
    public final UpdateService service;
    public final Context context;

    public UpdateManager(UpdateService service, Context context) {
        this.service = service;
        this.context = context;
    }

    /**
     * Starts the update flow of updateType that info offers through launcher, whose callback gets
     * the flow's result. False when info offers no such flow.
     */
    public boolean startUpdateFlowForResult(UpdateInfo info,
            ActivityResultLauncher<IntentSenderRequest> launcher, int updateType) {
        PendingIntent flow = info.flowFor(updateType);
        if (flow == null) {
            return false;
        }
        UpdateService.logger.info("startUpdateFlowForResult(%s, %d)", info.packageName, updateType);
        launcher.launch(new IntentSenderRequest.Builder(flow.getIntentSender()).build());
        return true;
    }
}
