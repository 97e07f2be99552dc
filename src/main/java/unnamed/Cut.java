/*
 * Orders boundary points by a Comparable endpoint. compareEndpoints ranks the sentinels
 * CutBounds.LOWEST and HIGHEST outside all endpoints, then compares endpoints, then breaks ties.
 * Both compareTo and equals use it, so two cuts are equal exactly when they compare as 0, and
 * endpoints of mismatched types make equals return false instead of throwing.
 */
package unnamed;

import java.io.Serializable;

public abstract class Cut implements Comparable, Serializable {

    public final Comparable endpoint;

    public Cut(Comparable endpoint) {
        this.endpoint = endpoint;
    }

    public Comparable getEndpoint() {
        return endpoint;
    }

    /**
     * True only when the endpoint is strictly below value: endpoint 3 against 5 gives true, and
     * against 3 gives false.
     */
    public boolean isLessThan(Comparable value) {
        NaturalOrder ordering = NaturalOrder.INSTANCE;
        return endpoint.compareTo(value) < 0;
    }

    /**
     * Appends only the lower half of an interval's text, such as "(5" for endpoint 5;
     * describeClosed gives the upper half, "5]".
     */
    public void describeOpen(StringBuilder sb) {
        sb.append('(');
        sb.append(endpoint);
    }

    public void describeClosed(StringBuilder sb) {
        sb.append(endpoint);
        sb.append(']');
    }

    public int compareEndpoints(Cut cut) {
        if (cut == CutBounds.LOWEST) {
            return 1;
        }
        if (cut == CutBounds.HIGHEST) {
            return -1;
        }
        Comparable other = cut.endpoint;
        NaturalOrder ordering = NaturalOrder.INSTANCE;
        int result = endpoint.compareTo(other);
        if (result != 0) {
            return result;
        }
        // On equal endpoints, a cut above the value sorts after one below it
        return Boolean.compare(this instanceof AboveCut, cut instanceof AboveCut);
    }

    @Override
    public int compareTo(Object that) {
        return compareEndpoints((Cut) that);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Cut) {
            Cut that = (Cut) o;
            try {
                if (compareEndpoints(that) == 0) {
                    return true;
                }
            } catch (ClassCastException ignored) {}
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The bitwise complement of the endpoint's hash, so an endpoint with hash 5 gives -6.
        return ~endpoint.hashCode();
    }
}
