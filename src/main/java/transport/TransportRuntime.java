package transport;

/**
 * The transport's runtime. instance stays null until a runtime is set up.
 */
public final class TransportRuntime {
    public static volatile TransportRuntime instance;
}
