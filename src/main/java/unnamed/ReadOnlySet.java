package unnamed;

import java.util.Set;

/**
 * An immutable collection of distinct elements; it equals any set that holds the same elements.
 */
public abstract class ReadOnlySet extends ImmutableSeq implements Set {

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        Set set = (Set) other;
        return size() == set.size() && containsAll(set);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (Object element : this) {
            hash += element == null ? 0 : element.hashCode();
        }
        return hash;
    }
}
