package http;

/** A request with the callback its outcome goes to. */
public final class CallbackTask {
    public final Request call;
    public final Callback callback;

    public CallbackTask(Request call, Callback callback) {
        this.call = call;
        this.callback = callback;
    }
}
