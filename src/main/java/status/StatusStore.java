package status;

/**
 * Hands out a value on request, built when it is first asked for or given from outside.
 */
public interface StatusStore {
    Object get();
}
