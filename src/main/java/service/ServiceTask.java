package service;

import install.InstallError;
import task.TaskSource;
import update.UpdateInfo;
import update.UpdateService;

/**
 * Work for the update service, run on its connector's thread. Built with a package name it is
 * the update-info request, whose answer completes resultSource. Built with a connector and a
 * request it binds the connector and then runs the request; a failed bind fails the tasks with
 * error -9.
 */
public final class ServiceTask implements Runnable {
    private final UpdateService service;
    private final ServiceConnector connector;
    private final TaskSource errorSource;
    private final TaskSource resultSource;
    private final String packageName;
    private final ServiceTask request;

    public ServiceTask(UpdateService service, TaskSource errorSource, String packageName, TaskSource resultSource) {
        this.service = service;
        this.connector = null;
        this.errorSource = errorSource;
        this.resultSource = resultSource;
        this.packageName = packageName;
        this.request = null;
    }

    public ServiceTask(ServiceConnector connector, TaskSource errorSource, TaskSource resultSource, ServiceTask request) {
        this.service = null;
        this.connector = connector;
        this.errorSource = errorSource;
        this.resultSource = resultSource;
        this.packageName = null;
        this.request = request;
    }

    @Override
    public void run() {
        if (request != null) {
            if (!connector.bind()) {
                InstallError error = new InstallError(-9);
                errorSource.setError(error);
                resultSource.setError(error);
                return;
            }
            request.run();
            return;
        }
        UpdateInfo info = UpdateInfo.fromBundle(packageName,
                service.connector.store().requestUpdateInfo(packageName));
        resultSource.setResult(info);
    }
}
