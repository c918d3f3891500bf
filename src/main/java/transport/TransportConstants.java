package transport;

/**
 * The event store's settings; DEFAULT is the one set the transport uses.
 */
public final class TransportConstants {
    public static final TransportConstants DEFAULT = new TransportConstants();

    private TransportConstants() {
    }
}
