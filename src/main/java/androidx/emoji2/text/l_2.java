package androidx.emoji2.text;

/**
 * The emoji-compat entry of the bundled emoji library. i is the lock that guards its single
 * instance; reading it loads the class.
 */
public class l_2 {
    public static final Object i = new Object();
}
