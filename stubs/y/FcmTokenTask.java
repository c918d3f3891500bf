// Stand-in for the push client's token job: run on FirebaseMessaging.f, it asks the client for the
// registration token and completes the caller's source with it or with the failure.
package y;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmTokenTask implements Runnable {
    /** Kind 8 is the token request, the only job the app gives it. */
    public static final int KIND_GET_TOKEN = 8;

    private final int kind;
    private final FirebaseMessaging messaging;
    private final TaskCompletionSource<String> source;

    public FcmTokenTask(int kind, FirebaseMessaging messaging, TaskCompletionSource<String> source) {
        this.kind = kind;
        this.messaging = messaging;
        this.source = source;
    }

    @Override
    public void run() {
        if (kind != KIND_GET_TOKEN) {
            source.setException(new IllegalArgumentException("unknown push job kind " + kind));
            return;
        }
        try {
            source.setResult(messaging.token());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
