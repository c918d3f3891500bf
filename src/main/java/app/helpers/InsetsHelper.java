package app.helpers;

import android.view.WindowInsetsController;

/**
 * System-bar behaviours of a window's insets controller (API 30 and above): bars hidden for full
 * screen come back transiently on a swipe; the default behaviour is restored afterwards.
 */
public final class InsetsHelper {
    private InsetsHelper() {
    }

    public static void setTransientBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static void setDefaultBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
    }
}
