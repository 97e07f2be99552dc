/*
 * Walks an IndexedMap's keys (kind 0) or values (kind 1), or an IndexedSet's elements (kind 2), by
 * position from 0 up to size. The end index is fixed at construction and is changed only by
 * remove. remove deletes the element last returned and steps index and size back by one, so the
 * walk continues with whatever takes the freed position.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedIterator implements Iterator, ValueCollection {
    /**
     * Index of element to be returned by subsequent call to next.
     */
    public int index;

    /**
     * Index at which the iteration ends.
     */
    public int size;
    public Object owner;
    public boolean canRemove;
    public byte kind;

    /**
     * b must be 0 for keys or 1 for values; next and remove treat any other kind as a set and
     * would cast the map to IndexedSet.
     */
    public IndexedIterator(IndexedMap map, byte b) {
        this(map.size);
        kind = b;
        switch (b) {
            case 1:
                owner = map;
                break;
            default:
                owner = map;
                break;
        }
    }

    public IndexedIterator(IndexedSet set) {
        this(set.size);
        kind = 2;
        owner = set;
    }

    public IndexedIterator(int size) {
        this.size = size;
    }

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            int i = index;
            Object retval;
            switch (kind) {
                case 0: {
                    retval = ((IndexedMap) owner).keyAt(i);
                    break;
                }
                case 1: {
                    retval = ((IndexedMap) owner).valueAt(i);
                    break;
                }
                default: {
                    retval = ((IndexedSet) owner).elements[i];
                    break;
                }
            }
            index++;
            canRemove = true;
            return retval;
        } else {
            ExtractorFactoryAdapter.throwNoSuchElement();
            return null;
        }
    }

    @Override
    public final void remove() {
        if (canRemove) {
            // For example, after next has returned position 2 (index now 3) of 5, this removes
            // position 2, sets index to 2 and size to 4, so the next call returns what followed.
            int i = index - 1;
            index = i;
            switch (kind) {
                case 0: {
                    ((IndexedMap) owner).removeAt(i);
                    break;
                }
                case 1: {
                    ((IndexedMap) owner).removeAt(i);
                    break;
                }
                default: {
                    ((IndexedSet) owner).removeAt(i);
                    break;
                }
            }
            size--;
            canRemove = false;
        } else {
            // Reached when next has not been called since the last remove or since construction.
            MultiModeAdapter.throwIllegalState("Call next() before removing an element.");
        }
    }
}
