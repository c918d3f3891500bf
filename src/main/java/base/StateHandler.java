package base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrerix.rallyz.activity.SplashActivity;

/**
 * The splash's message handler. The splash's mode message, sent when the no-network dialog is
 * confirmed, ends the app: the splash and the activities beneath it in its task are finished.
 */
public final class StateHandler extends Handler {
    private final SplashActivity activity;

    public StateHandler(SplashActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == activity.getMode()) {
            activity.finishAffinity();
        } else {
            super.handleMessage(msg);
        }
    }
}
