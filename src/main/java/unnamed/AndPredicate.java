/*
 * Combines a list of predicates with logical AND. apply checks them in list order and stops at the
 * first one that rejects the object, so later predicates are not called. Equality and hash both
 * follow the list.
 */
package unnamed;

import com.google.common.base.Predicate;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class AndPredicate implements Predicate, Serializable {
    public final List predicates;

    public AndPredicate(List list) {
        this.predicates = list;
    }

    @Override
    public final boolean apply(Object obj) {
        // An empty list accepts every object, because the loop never runs and the method falls
        // through to true.
        for (int i = 0; i < this.predicates.size(); i++) {
            if (!((Predicate) this.predicates.get(i)).apply(obj)) {
                return false;
            }
        }
        return true;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof AndPredicate) {
            return this.predicates.equals(((AndPredicate) obj).predicates);
        }
        return false;
    }

    public final int hashCode() {
        // Adds a fixed offset to the list's hash, so equal lists still give equal hashes and
        // hashCode stays consistent with equals.
        return this.predicates.hashCode() + 306654252;
    }

    public final String toString() {
        Iterator it = this.predicates.iterator();
        StringBuilder sb = new StringBuilder("Predicates.and(");
        boolean first = true;
        while (it.hasNext()) {
            Object next = it.next();
            // A comma goes before every element except the first, so two predicates render as
            // "Predicates.and(a,b)" with no trailing comma.
            if (!first) {
                sb.append(',');
            }
            sb.append(next);
            first = false;
        }
        sb.append(')');
        return sb.toString();
    }
}
