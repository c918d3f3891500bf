package m1;

/**
 * A piece of work on the event store that runs as one unit; c runs it and gives its result.
 */
public interface b_2 {
    Object c();
}
