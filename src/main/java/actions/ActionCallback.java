package actions;

import com.google.firebase.messaging.TopicsStore;

/**
 * A continuation chosen by kind, applied to a task's result. Kind 10 subscribes the topic store it
 * gets to the topic held in arg.
 */
public final class ActionCallback {
    public final int kind;
    public final Object arg;

    public ActionCallback(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    public Object then(Object value) {
        switch (kind) {
            case 10:
                ((TopicsStore) value).subscribe((String) arg);
                return null;
            default:
                throw new IllegalStateException("unknown action kind " + kind);
        }
    }
}
