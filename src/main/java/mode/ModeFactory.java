package mode;

/**
 * A value of the kind given at construction: the factories give kind 0 by default and kind 1 when
 * asked for the other one.
 */
public final class ModeFactory {
    public final int mode;

    public ModeFactory(int mode) {
        this.mode = mode;
    }
}
