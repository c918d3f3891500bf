package payload;

/** Told when a payload queue took a new payload. */
public interface PayloadListener {
    void processPendingActions(boolean force);
}
