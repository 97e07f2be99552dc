/*
 * Orders objects by two comparators in turn, so the second only breaks ties left by the first.
 * Equality, hash code and text form are all built from the comparator array, so two instances
 * match only when they hold equal comparators in the same order.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Compares objects with several criteria in sequence: the first comparator
 * that gives a non-zero result decides.
 */
public final class CompoundComparator extends ComparatorBase implements Serializable {

    /**
     * les comparaisons.
     */
    public final Comparator[] comparators;

    /**
     * Ajouter comparaisons.
     *
     * @param comparator1 comparaison.
     * @param comparator2 comparaison.
     */
    public CompoundComparator(Comparator comparator1, Comparator comparator2) {
        super(0);
        // The array order is the priority order: index 0 is always asked first.
        comparators = new Comparator[]{comparator1, comparator2};
    }

    @Override
    public int compare(Object object, Object t1) {
        for (int i = 0; i < comparators.length; i++) {
            // For example, if the first comparator returns 0 and the second returns -1, the result
            // is -1; 0 comes back only when every comparator returns 0.
            int result = comparators[i].compare(object, t1);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof CompoundComparator) {
            CompoundComparator that = (CompoundComparator) object;
            // Arrays.equals checks position by position with each comparator's own equals, so
            // swapping the two comparators gives an unequal instance.
            return Arrays.equals(comparators, that.comparators);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same array as equals, so equal instances get equal hash codes.
        return Arrays.hashCode(comparators);
    }

    @Override
    public String toString() {
        return "Ordering.compound(" + Arrays.toString(comparators) + ")";
    }
}
