package n2;

/**
 * The token source under its short name, with its task also as i_2 for d_2 listeners.
 */
public final class j_2 extends TaskSource {
    public final i_2<String> a = new i_2<>(task);
}
