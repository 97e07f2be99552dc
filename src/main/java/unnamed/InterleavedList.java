/*
 * An immutable partial-view list over every other slot of a backing array: the even slots when
 * firstIndex is 0, the odd slots otherwise.
 */
package unnamed;

import java.util.Objects;

public final class InterleavedList extends ImmutableList {

    public final transient Object[] entries;
    public final transient int size;
    public final transient boolean reversed;

    public InterleavedList(Object[] entries, int firstIndex, int size) {
        this.entries = entries;
        // Any nonzero firstIndex acts like 1, since only an offset of 0 or 1 is kept.
        this.reversed = firstIndex != 0;
        this.size = size;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override // java.util.List
    public final Object get(int index) {
        MiscUtils.checkElementIndex(index, this.size);
        // For example, index 2 reads slot 5 when reversed and slot 4 otherwise, so the array must
        // reach slot 2*size-1 or 2*size-2.
        int entriesIndex = (index * 2) + (this.reversed ? 1 : 0);
        Object entry = this.entries[entriesIndex];
        Objects.requireNonNull(entry);
        return entry;
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.size;
    }
}
