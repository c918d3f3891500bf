package update;

import android.app.PendingIntent;
import android.os.Bundle;

/** The update service's answer about one package: whether an update is there, and its flows. */
public final class UpdateInfo {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;
    public static final int TYPE_FLEXIBLE = 0;
    public static final int TYPE_IMMEDIATE = 1;

    /** Keys of the service's answer bundle. */
    public static final String KEY_AVAILABILITY = "update.availability";
    public static final String KEY_FLEXIBLE_FLOW = "flow.flexible";
    public static final String KEY_IMMEDIATE_FLOW = "flow.immediate";

    public final String packageName;
    private final int updateAvailability;
    private final PendingIntent flexibleFlow;
    private final PendingIntent immediateFlow;

    private UpdateInfo(String packageName, int updateAvailability,
            PendingIntent flexibleFlow, PendingIntent immediateFlow) {
        this.packageName = packageName;
        this.updateAvailability = updateAvailability;
        this.flexibleFlow = flexibleFlow;
        this.immediateFlow = immediateFlow;
    }

    public static UpdateInfo fromBundle(String packageName, Bundle answer) {
        return new UpdateInfo(packageName,
                answer.getInt(KEY_AVAILABILITY, UPDATE_NOT_AVAILABLE),
                (PendingIntent) answer.getParcelable(KEY_FLEXIBLE_FLOW),
                (PendingIntent) answer.getParcelable(KEY_IMMEDIATE_FLOW));
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        return flowFor(updateType) != null;
    }

    /** The intent that starts the update flow of updateType, or null when there is none. */
    public PendingIntent flowFor(int updateType) {
        return updateType == TYPE_IMMEDIATE ? immediateFlow : flexibleFlow;
    }
}
