// Stand-in for the app store's in-app update service (the store app's service that the update
// client binds to and asks about updates). Nothing is sent anywhere and nothing is installed: the
// service is there only when the store app (STORE_PACKAGE) is installed on the device, and it
// answers that no update is available unless a test's own call to offerUpdate says otherwise.
package update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class StoreUpdateService {
    public static final String STORE_PACKAGE = "com.android.vending";
    /** Action of the intent the offered update flow starts (the store's update screen). */
    public static final String ACTION_UPDATE_FLOW = "update.StoreUpdateService.UPDATE_FLOW";

    private static volatile int offeredVersionCode;

    private final Context context;

    private StoreUpdateService(Context context) {
        this.context = context;
    }

    /** For tests only: the service offers versionCode as an update from now on; 0 withdraws it. */
    public static void offerUpdate(int versionCode) {
        offeredVersionCode = versionCode;
    }

    /** Whether the store app, and with it its update service, is on the device. */
    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Binds to the service: null when the store app is not on the device. */
    public static StoreUpdateService bind(Context context) {
        return isInstalled(context) ? new StoreUpdateService(context) : null;
    }

    /**
     * Answers an update-info request for packageName: an update is available only when one was
     * offered and it is newer than the installed version; it then comes with its update flows.
     */
    public Bundle requestUpdateInfo(String packageName) {
        Bundle answer = new Bundle();
        int offered = offeredVersionCode;
        if (offered > installedVersionCode(packageName)) {
            Intent flow = new Intent(ACTION_UPDATE_FLOW)
                    .setPackage(STORE_PACKAGE)
                    .putExtra("package_name", packageName)
                    .putExtra("version_code", offered);
            PendingIntent flowIntent = PendingIntent.getActivity(context, 0, flow,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            answer.putInt(UpdateInfo.KEY_AVAILABILITY, UpdateInfo.UPDATE_AVAILABLE);
            answer.putParcelable(UpdateInfo.KEY_FLEXIBLE_FLOW, flowIntent);
            answer.putParcelable(UpdateInfo.KEY_IMMEDIATE_FLOW, flowIntent);
        } else {
            answer.putInt(UpdateInfo.KEY_AVAILABILITY, UpdateInfo.UPDATE_NOT_AVAILABLE);
        }
        return answer;
    }

    @SuppressWarnings("deprecation")
    private int installedVersionCode(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
