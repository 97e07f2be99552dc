/*
 * Refers to one element of an ElementCounter and keeps its last known index, so the count can be
 * read after the counter changes. Equality, hash and text all use that live count.
 */
package unnamed;

public final class MultisetEntry {
    public final Object element;
    public final ElementCounter multiset;
    public int index;

    public MultisetEntry(final ElementCounter multiset, int i) {
        this.multiset = multiset;
        element = multiset.keys[i];
        index = i;
    }

    public final int count() {
        int i = index;
        Object element = this.element;
        ElementCounter multiset = this.multiset;
        // The cached index is trusted only if it is in range and still holds an equal key;
        // otherwise indexOf searches again, and -1 gives a count of 0.
        if ((i == -1 || i >= multiset.size || !CommonUtils2.objectsEqual(element, multiset.keys[i])))
            i = multiset.indexOf(element);

        index = i;
        return (i == -1) ? 0 : multiset.counts[i];
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof MultisetEntry) {
            MultisetEntry multisetEntry = (MultisetEntry) o;
            if (count() == multisetEntry.count() && CommonUtils2.objectsEqual(element, multisetEntry.element)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same element and count as equals, so equal entries hash alike.
        int hash = element == null ? 0 : element.hashCode();
        return hash ^ count();
    }

    @Override
    public final String toString() {
        String elemStr = String.valueOf(element);
        int elCount = count();
        if (elCount == 1) {
            return elemStr;
        } else {
            return (new StringBuilder(elemStr)).append(" x ").append(elCount).toString();
        }
    }
}
