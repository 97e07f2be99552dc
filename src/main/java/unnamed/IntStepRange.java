package unnamed;

/**
 * A progression of ints from first to last by step; last is the last value actually reached.
 */
public class IntStepRange {

    public final int first;
    public final int last;
    public final int step;

    public IntStepRange(int first, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        this.last = lastElement(first, end, step);
        this.step = step;
    }

    /**
     * The last value of the progression that does not pass end: from 0 to 10 by 3 it is 9.
     */
    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }

    private static int mod(int a, int b) {
        int m = a % b;
        return m >= 0 ? m : m + b;
    }
}
