package unnamed;

import java.util.Comparator;

public abstract class ComparatorBase implements Comparator {
    public ComparatorBase() {
    }

    /**
     * Each call returns a new ReverseOrdering wrapping this comparator.
     */
    public ComparatorBase reverse() {
        return new ReverseOrdering(this);
    }

    public ComparatorBase(int i) {
    }
}
