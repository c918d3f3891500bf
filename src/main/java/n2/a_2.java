package n2;

/**
 * Continuation of an i_2 task: gets the completed task and returns the next result.
 */
public interface a_2 {
    Object b(i_2 task);
}
