// Stand-in for the push SDK's default-app handle (the app object that the messaging client is
// asked for): one default instance per process, with nothing to configure.
package util;

public final class AppContextHolder {
    private static final AppContextHolder DEFAULT_APP = new AppContextHolder();

    private AppContextHolder() {
    }

    public static AppContextHolder getDefaultApp() {
        return DEFAULT_APP;
    }

    public static AppContextHolder getContext() {
        return DEFAULT_APP;
    }
}
