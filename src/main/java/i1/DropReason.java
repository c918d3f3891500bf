package i1;

/**
 * Why events were dropped before upload, with the number the store records for it.
 */
public enum DropReason {
    INVALID_PAYLOD(5);

    public final int number;

    DropReason(int number) {
        this.number = number;
    }
}
