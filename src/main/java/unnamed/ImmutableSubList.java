/*
 * Read-only view over a window of another ImmutableList. Every index is shifted by offset and
 * bounded by length. It returns the backing list's own internal array, with start and end moved
 * into the window.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class ImmutableSubList extends ImmutableList {
    public final ImmutableList backing;
    public final transient int offset;
    public final transient int length;

    public ImmutableSubList(ImmutableList backing, int offset, int length) {
        this.backing = backing;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against length first, so index 3 of a view at offset 5 with length
        // 3 fails instead of reading backing element 8.
        MiscUtils.checkElementIndex(index, length);
        return backing.get(index + offset);
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        MiscUtils.checkPositionIndexes(fromIndex, toIndex, length);
        // Nested ranges resolve against the backing list: range 1 to 2 of a view at offset 5
        // becomes 6 to 7 of the backing list, so views never stack.
        return backing.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final Object[] internalArray() {
        return backing.internalArray();
    }

    @Override
    public final int internalArrayStart() {
        return backing.internalArrayStart() + offset;
    }

    @Override
    public final int internalArrayEnd() {
        // For example, backing start 0, offset 5 and length 3 give an end of 8.
        return backing.internalArrayStart() + offset + length;
    }
}
