package update;

import android.content.Context;

import logger.ServiceLogger;
import service.ServiceConnector;

/**
 * The update client's side of the app store's update service. connector is null when the store,
 * and with it the service, is not on the device; requests then fail with error -9.
 */
public final class UpdateService {
    public static final ServiceLogger logger = new ServiceLogger("AppUpdateService");

    public final ServiceConnector connector;

    public UpdateService(Context context) {
        this.connector = StoreUpdateService.isInstalled(context) ? new ServiceConnector(context) : null;
    }
}
