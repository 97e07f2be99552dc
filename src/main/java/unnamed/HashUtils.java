package unnamed;

import java.util.Set;

/**
 * The hash code of a set as Set.hashCode defines it: the sum of its elements' hash codes.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static int setHashCode(Set set) {
        int hash = 0;
        for (Object element : set) {
            // A null element counts 0.
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }
}
