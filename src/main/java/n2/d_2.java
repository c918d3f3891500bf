package n2;

/**
 * Completion listener of an i_2 task.
 */
public interface d_2 {
    void g(i_2 task);
}
