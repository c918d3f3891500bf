package i1;

/**
 * Why events were dropped before upload, with the number the store records for it.
 */
public enum d_2 {
    INVALID_PAYLOD(5);

    public final int number;

    d_2(int number) {
        this.number = number;
    }
}
