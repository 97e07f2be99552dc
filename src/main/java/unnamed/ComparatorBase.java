package unnamed;

import java.util.Comparator;

public abstract class ComparatorBase implements Comparator {
    public ComparatorBase() {
    }

    /**
     * Each call returns a new ReversedComparator wrapping this comparator.
     */
    public ComparatorBase wrap() {
        return new ReversedComparator(this);
    }

    public ComparatorBase(int i) {
    }
}
