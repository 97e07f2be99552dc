package unnamed;

/**
 * State of a kred transaction, stored in its state column: created, verified, pending, executed or canceled.
 */
public enum NoteState {
    CREATED,
    VERIFIED,
    PENDING,
    EXECUTED,
    CANCELED;

    /**
     * The code of the state column; DatabaseProvider reads it back with the same numbers.
     */
    public int toInt() {
        return ordinal();
    }
}
