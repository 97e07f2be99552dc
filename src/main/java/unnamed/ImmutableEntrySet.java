/*
 * Presents the pairs of an immutable map as a read-only list of entries, read straight from the
 * map's flat table.
 */
package unnamed;

import java.util.Objects;

import java.util.AbstractMap;

public final class ImmutableEntrySet extends ImmutableList {
    public final ImmutableMapImpl backingMap;

    public ImmutableEntrySet(ImmutableMapImpl map) {
        super();
        backingMap = map;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final Object get(int index) {
        ImmutableMapImpl map = backingMap;
        int size = map.size;

        MiscUtils.checkElementIndex(index, size);

        Object[] table = map.table;
        // Each pair takes two adjacent slots. For index 2 the slots are 4 and 5, and the key sits
        // in slot 5 when keyFirst is set and in slot 4 otherwise.
        int rowStart = index * 2;
        boolean keyFirst = map.keyFirst;
        int keyOffset = keyFirst ? 1 : 0;
        Object key = table[rowStart + keyOffset];
        Objects.requireNonNull(key);

        int valueOffset = rowStart + (keyOffset ^ 1);
        Object value = table[valueOffset];
        Objects.requireNonNull(value);

        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return backingMap.size;
    }
}
