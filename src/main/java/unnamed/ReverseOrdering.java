/*
 * Comparator that reverses a wrapped ComparatorBase by swapping the arguments it passes to
 * compare. Calling reverse on it returns the wrapped comparator instead of adding another wrapper.
 */
package unnamed;

import java.io.Serializable;

public final class ReverseOrdering extends ComparatorBase implements Serializable {
    public final ComparatorBase forward;

    public ReverseOrdering(ComparatorBase forward) {
        super(0);
        this.forward = forward;
    }

    @Override
    public ComparatorBase reverse() {
        return this.forward;
    }

    @Override
    public int compare(Object a, Object b) {
        // Swapping the arguments instead of negating the result avoids overflow when forward
        // returns Integer.MIN_VALUE.
        return this.forward.compare(b, a);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ReverseOrdering) {
            // Two reversals are equal when their wrapped comparators are equal.
            return this.forward.equals(((ReverseOrdering) object).forward);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Negating keeps the hash consistent with equals while setting it apart from the wrapped
        // comparator's own hash.
        return -this.forward.hashCode();
    }

    @Override
    public String toString() {
        String valueOf = String.valueOf(this.forward);
        return valueOf.length() != 0 ? valueOf.concat(".reverse()") : new String(".reverse()");
    }
}
