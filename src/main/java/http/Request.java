package http;

/** A request that can be canceled while it runs. */
public class Request {
    public final State state = new State();

    public static final class State {
        private volatile boolean canceled;

        public boolean isCanceled() {
            return canceled;
        }

        public void cancel() {
            canceled = true;
        }
    }
}
