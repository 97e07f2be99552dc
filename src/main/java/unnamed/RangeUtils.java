package unnamed;

/** Facts about int progressions. */
public final class RangeUtils {

    private RangeUtils() {
    }

    /** The last value of the progression from start by step that does not pass end. */
    public static int lastElement(int start, int end, int step) {
        return new IntStepRange(start, end, step).last;
    }
}
