package unnamed;

/**
 * The ints from start to end, both included, by step.
 */
public final class ClosedStepRange extends IntStepRange {

    public ClosedStepRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
