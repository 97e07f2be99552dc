/*
 * Pair of two final object references, either of which may be null, with value-based equality.
 */
package unnamed;

import java.util.Objects;

public final class ObjectPair {
    public final Object first;

    public final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ObjectPair)) {
            return false;
        }
        ObjectPair objectPair = (ObjectPair) obj;
        // Objects.equals makes a null element compare equal only to null.
        return Objects.equals(objectPair.first, this.first) && Objects.equals(objectPair.second, this.second);
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        int hash = first == null ? 0 : first.hashCode();
        Object second = this.second;
        // XOR of the element hashes with null counted as 0, so (a, b) and (b, a) share a hash even
        // though they are not equal.
        return hash ^ (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
