package install;

/**
 * Failure of an in-app update request; its message names the update service's error code (-9:
 * service missing).
 */
public final class InstallError extends Exception {
    public InstallError(int errorCode) {
        super(String.format(java.util.Locale.ROOT, "Install Error(%d)", errorCode));
    }
}
