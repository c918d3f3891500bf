package install;

/** Failure of an in-app update request, with the update service's error code (-9: service missing). */
public final class InstallError extends Exception {
    private final int errorCode;

    public InstallError(int errorCode) {
        super(String.format(java.util.Locale.ROOT, "Install Error(%d)", errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
