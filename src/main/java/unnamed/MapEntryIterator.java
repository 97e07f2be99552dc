/*
 * Walks an ArrayMap by index and returns itself from each next call, so one object acts as both
 * the iterator and the current Map.Entry. Entry accessors read the map at the current index and
 * are valid only after next and before remove. After a remove the index steps back, so the
 * following next lands on the element that moved into the freed slot.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapEntryIterator
        implements
            Iterator,
            Map.Entry {

    public final ArrayMap map;
    /**
     * Index of the last entry. It drops on each remove, so iteration stops at the end of the
     * shrunken map.
     */
    public int lastIndex;
    /**
     * Starts at -1 so the first next moves to 0. For a map of size 3, lastIndex is 2 and next
     * succeeds three times.
     */
    public int index;
    /**
     * True from a next until a remove. It guards remove and every entry accessor.
     */
    public boolean entryValid;

    public MapEntryIterator(ArrayMap map) {
        this.map = map;
        lastIndex = map.size - 1;
        index = -1;
    }

    @Override
    public final boolean hasNext() {
        return index < lastIndex;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            // Advances before returning, so index always points at the entry just returned.
            index++;
            entryValid = true;
            return this;
        } else {
            ExtractorFactoryAdapter.throwNoSuchElement();
            return null;
        }
    }

    /**
     * After removeAt, later entries shift down by one. For example, removing at index 1 of 3
     * leaves index 0 and lastIndex 1, so the next call returns index 1, which holds the old third
     * entry. Clearing entryValid makes a second remove without a next go to
     * PipelineMode.unsupported instead of deleting another entry.
     */
    @Override
    public final void remove() {
        if (entryValid) {
            map.removeAt(index);
            index--;
            lastIndex--;
            entryValid = false;
        } else {
            PipelineMode.unsupported();
        }
    }

    @Override
    public final Object getKey() {
        if (entryValid) {
            return map.keyAt(index);
        } else {
            MultiModeAdapter.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }
    }

    @Override
    public final Object getValue() {
        if (entryValid) {
            return map.valueAt(index);
        } else {
            MultiModeAdapter.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }
    }

    @Override
    public final Object setValue(Object value) {
        if (entryValid) {
            return map.setValueAt(index, value);
        } else {
            MultiModeAdapter.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (entryValid) {
            if (o instanceof Map.Entry) {
                Map.Entry other = (Map.Entry) o;
                // Matches any Map.Entry whose key and value compare equal to the current ones
                // through ValueComparison.equal.
                return ValueComparison.equal(other.getKey(), map.keyAt(index)) && ValueComparison.equal(other.getValue(), map.valueAt(index));
            }
            return false;
        } else {
            MultiModeAdapter.throwIllegalState("This container does not support retaining Map.Entry objects");
            return false;
        }
    }

    @Override
    public final int hashCode() {
        if (entryValid) {
            final Object key = map.keyAt(index);
            final Object value = map.valueAt(index);
            // Follows the Map.Entry contract: key hash XOR value hash, with 0 for a null key or
            // value.
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        } else {
            MultiModeAdapter.throwIllegalState("This container does not support retaining Map.Entry objects");
            return 0;
        }
    }

    @Override
    public final String toString() {
        // Goes through getKey and getValue, so it also needs a valid current entry.
        return StringConcat.concat(String.valueOf(getKey()), "=", String.valueOf(getValue()));
    }

}
