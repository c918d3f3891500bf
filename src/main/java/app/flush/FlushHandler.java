package app.flush;

/** Called when a delayed worker task comes due. */
public interface FlushHandler {
    void onFlush();
}
