package network;

/** A send's outcome: whether it is done (the sender stand-in never retries). */
public final class RetryState {
    public final boolean complete;

    public RetryState(boolean complete, boolean retry, long retryDelayMillis) {
        this.complete = complete;
    }
}
