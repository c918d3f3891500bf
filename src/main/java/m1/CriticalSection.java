package m1;

/**
 * A piece of work on the event store that runs as one unit; execute runs it and gives its result.
 */
public interface CriticalSection {
    Object execute();
}
