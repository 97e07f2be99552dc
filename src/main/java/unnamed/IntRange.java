/*
 * Integer range from first to last, with a step kept by its progression base.
 */
package unnamed;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public final boolean equals(Object o) {
        if (!(o instanceof IntRange)) {
            return false;
        }

        // Any range with first greater than last is empty, and all empty ranges count as equal
        // whatever their bounds.
        if (isEmpty() && ((IntRange)o).isEmpty()) {
            return true;
        }
        return first == ((IntRange)o).first && last == ((IntRange)o).last;
    }

    public final int hashCode() {
        // All empty ranges share the hash -1, so EMPTY (1..0) hashes the same as 5..2.
        if (isEmpty()) {
            return -1;
        }
        return first * 31 + last;
    }

    public final boolean isEmpty() {
        return first > last;
    }

    public final String toString() {
        return first + ".." + last;
    }

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }
}
