package network;

/** A send's outcome: done, retry, and the wait before a retry. */
public final class RetryState {
    public final boolean complete;
    public final boolean retry;
    public final long retryDelayMillis;

    public RetryState(boolean complete, boolean retry, long retryDelayMillis) {
        this.complete = complete;
        this.retry = retry;
        this.retryDelayMillis = retryDelayMillis;
    }
}
