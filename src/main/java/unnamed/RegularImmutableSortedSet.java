/*
 * Immutable sorted set backed by an ImmutableList that holds the elements in comparator order.
 * Every lookup is a Collections.binarySearch, and the navigation methods turn its result into a
 * list index. ceiling and higher share indexForBound, floor and lower share indexForSearch, and
 * subSet and the descending iterator work from the same list.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public final class RegularImmutableSortedSet extends SortedSetBase {
    public static final RegularImmutableSortedSet EMPTY = new RegularImmutableSortedSet(ArrayImmutableList.EMPTY, NaturalOrderComparator.INSTANCE);
    public final transient ImmutableList elements;

    public RegularImmutableSortedSet(ImmutableList immutableList, Comparator comparator) {
        super(comparator);
        this.elements = immutableList;
    }

    @Override
    public final Object ceiling(Object obj) {
        int index = indexForBound(obj, true);
        if (index == this.elements.size()) {
            return null;
        }
        return this.elements.get(index);
    }

    @Override
    public final boolean contains(Object obj) {
        // null, and elements the comparator rejects with ClassCastException, both count as absent.
        if (obj != null) {
            try {
                if (Collections.binarySearch(this.elements, obj, this.comparator) >= 0) {
                    return true;
                }
            } catch (ClassCastException unused) {
            }
        }
        return false;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Collection other = collection;
        // A counting collection is reduced to its elementSet before checking.
        if (collection instanceof CountingCollection) {
            other = ((CountingCollectionBase) collection).elementSet();
        }
        Comparator comparator = this.comparator;
        // With a comparator accepted by hasSameComparator and at least two elements, other is
        // walked in step with this set in one merge pass. Example: this [1, 3, 5], other [3, 5]: 1
        // < 3 advances this, 3 = 3 advances other, 3 < 5 advances this, and 5 = 5 with other
        // exhausted returns true.
        if (ComparatorUtils.hasSameComparator(comparator, other) && other.size() > 1) {
            ObjectIterator ownIterator = elementIterator();
            Iterator it = other.iterator();
            if (ownIterator.hasNext()) {
                Object obj = it.next();
                Object next = ownIterator.next();
                try {
                    while (true) {
                        int compare = comparator.compare(next, obj);
                        // When the own element is smaller it is skipped; running out of own
                        // elements first means the other element is missing.
                        if (compare < 0) {
                            if (!ownIterator.hasNext()) {
                                return false;
                            }
                            next = ownIterator.next();
                        } else if (compare == 0) {
                            if (!it.hasNext()) {
                                return true;
                            }
                            obj = it.next();
                        } else if (compare > 0) {
                            // The own element is already past the other one, so that one is
                            // absent.
                            return false;
                        }
                    }
                } catch (NullPointerException | ClassCastException unused) {
                }
            }
            // Reached when this set is empty or the comparator threw, since other has at least two
            // elements.
            return false;
        }
        return super.containsAll(other);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            // Sets of different sizes are not equal; two empty sets are equal without further
            // checks.
            if (this.elements.size() == set.size()) {
                if (isEmpty()) {
                    return true;
                }
                Comparator comparator = this.comparator;
                // With another ordering the sizes already match, so containing all of set is
                // enough.
                if (!ComparatorUtils.hasSameComparator(comparator, set)) {
                    return containsAll(set);
                }
                Iterator it = set.iterator();
                try {
                    ObjectIterator ownIterator = elementIterator();
                    Object next;
                    Object next2;
                    do {
                        if (!ownIterator.hasNext()) {
                            return true;
                        }
                        next = ownIterator.next();
                        next2 = it.next();
                    } while (next2 != null && comparator.compare(next, next2) == 0);
                    return false;
                } catch (ClassCastException | NoSuchElementException unused) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public final Object first() {
        if (!isEmpty()) {
            return this.elements.get(0);
        }
        ExtractorFactoryAdapter.throwNoSuchElement();
        return null;
    }

    @Override
    public final Object floor(Object obj) {
        // With inclusive true, indexForSearch gives the index just past any equal element, so
        // minus one is the greatest element not above obj. Example [10, 20, 30]: floor(20) gives 2
        // - 1 = 1, so 20; floor(5) gives 0 - 1 = -1, so null.
        int index = indexForSearch(obj, true) - 1;
        if (index == -1) {
            return null;
        }
        return this.elements.get(index);
    }

    @Override
    public final ObjectIterator elementIterator() {
        return this.elements.listIterator(0);
    }

    @Override
    public final Object higher(Object obj) {
        // Exclusive bound: higher(20) on [10, 20, 30] gives index 2, so 30; higher(30) gives 3,
        // which equals size, so null.
        int index = indexForBound(obj, false);
        if (index == this.elements.size()) {
            return null;
        }
        return this.elements.get(index);
    }

    public final int indexForBound(Object obj, boolean z) {
        // Throws NullPointerException for a null argument before searching.
        obj.getClass();
        int searchIndex = Collections.binarySearch(this.elements, obj, this.comparator);
        // A hit returns its own index, or the next one when exclusive; a miss returns the
        // insertion point ~r. Example [10, 20, 30]: ceiling(25) gets r = -3, so index 2, giving
        // 30.
        return searchIndex >= 0 ? z ? searchIndex : searchIndex + 1 : ~searchIndex;
    }

    public final int indexForSearch(Object obj, boolean z) {
        obj.getClass();
        int searchIndex = Collections.binarySearch(this.elements, obj, this.comparator);
        // Mirror of indexForBound: inclusive moves past a hit and exclusive stays on it; lower(20)
        // on [10, 20, 30] gives 1 - 1 = 0, so 10.
        return searchIndex >= 0 ? z ? searchIndex + 1 : searchIndex : ~searchIndex;
    }

    @Override
    public final Iterator iterator() {
        return elementIterator();
    }

    @Override
    public final Object last() {
        if (!isEmpty()) {
            return this.elements.get(this.elements.size() - 1);
        }
        ExtractorFactoryAdapter.throwNoSuchElement();
        return null;
    }

    @Override
    public final Object lower(Object obj) {
        int index = indexForSearch(obj, false) - 1;
        if (index == -1) {
            return null;
        }
        return this.elements.get(index);
    }

    @Override
    public final int size() {
        return this.elements.size();
    }

    public final RegularImmutableSortedSet subSet(int i, int i2) {
        // The full range returns this set; an empty or reversed range returns emptySet with the
        // same comparator. Example on size 5: (1, 3) keeps indices 1 and 2, and (3, 3) is empty.
        if (i == 0 && i2 == this.elements.size()) {
            return this;
        }
        Comparator comparator = this.comparator;
        return i < i2 ? new RegularImmutableSortedSet(this.elements.subList(i, i2), comparator) : SortedSetBase.emptySet(comparator);
    }

    @Override
    public final ImmutableList asImmutableList() {
        return this.elements;
    }

    @Override
    public final int copyInto(int i, Object[] objArr) {
        return this.elements.copyInto(i, objArr);
    }

    @Override
    public final Iterator descendingIterator() {
        return this.elements.reversed().listIterator(0);
    }

    @Override
    public final int internalArrayEnd() {
        return this.elements.internalArrayEnd();
    }

    @Override
    public final int internalArrayStart() {
        return this.elements.internalArrayStart();
    }

    @Override
    public final boolean isPartialView() {
        return this.elements.isPartialView();
    }

    @Override
    public final Object[] internalArray() {
        return this.elements.internalArray();
    }
}
