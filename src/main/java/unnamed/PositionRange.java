package unnamed;

/**
 * Pair of positions. The constructor does not check that start comes before end.
 */
public final class PositionRange {

    public final long startPosition;
    public final long endPosition;

    /** Creates an instance with the given positions. */
    public PositionRange(long startPosition, long endPosition) {
        this.startPosition= startPosition;
        this.endPosition= endPosition;
    }
}
