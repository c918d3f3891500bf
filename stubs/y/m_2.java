// Stand-in for the push client's token job under its short name; the job is y.FcmTokenTask.
package y;

import com.google.firebase.messaging.FirebaseMessaging;

import n2.TaskSource;

public final class m_2 extends FcmTokenTask {
    public m_2(int kind, FirebaseMessaging messaging, TaskSource source) {
        super(kind, messaging, source);
    }
}
