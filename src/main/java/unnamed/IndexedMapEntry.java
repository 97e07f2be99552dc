/*
 * Map entry bound to one key of an IndexedMap that keeps keys and values in parallel arrays. When
 * the owner exposes a backing map, reads and writes go straight to it. Otherwise, the entry keeps
 * a cached array index and re-resolves it from the key before each access, because entries can
 * shift after this one is made. The key is fixed at construction; only the index changes.
 */
package unnamed;

import java.util.Map;

public final class IndexedMapEntry extends AbstractMapEntry {
    public final Object key;
    public final IndexedMap owner;
    public int index;

    /**
     * The index must be valid for the owner's key array when the entry is created, since the key
     * is read from that slot.
     */
    public IndexedMapEntry(IndexedMap owner, int index) {
        super(0);
        Object sentinel = IndexedMap.SENTINEL;

        this.owner = owner;
        this.key = owner.getKeys()[index];
        this.index = index;
    }

    /**
     * Looks the key up again when the remembered index no longer points to it.
     */
    public final void refreshIndex() {
        // The cached index is kept only while it is in range and the key at that slot still equals
        // this key; otherwise indexOf is consulted, and a gone key gives -1.
        if (this.index == -1 || this.index >= this.owner.size() || !CommonUtils2.objectsEqual(this.key, this.owner.getKeys()[this.index])) {
            Object sentinel = IndexedMap.SENTINEL;
            int foundIndex = this.owner.indexOf(this.key);
            index = foundIndex;
        }

    }

    @Override
    public Object getKey() {
        return this.key;
    }

    @Override
    public Object getValue() {
        Map backingMap = this.owner.getBackingMap();
        if (backingMap != null) {
            return backingMap.get(this.key);
        } else {
            this.refreshIndex();
            // A key that has been removed reads as null.
            if (this.index == -1) {
                return null;
            }
            return this.owner.getValues()[this.index];
        }
    }

    @Override
    public Object setValue(Object newValue) {
        Map backingMap = this.owner.getBackingMap();
        if (backingMap != null) {
            return backingMap.put(this.key, newValue);
        } else {
            this.refreshIndex();
            if (this.index == -1) {
                // If the key was removed, setValue re-inserts it through put and reports null as
                // the old value.
                this.owner.put(this.key, newValue);
                return null;
            } else {
                Object oldValue = this.owner.getValues()[this.index];
                Object[] values = this.owner.getValues();
                values[index] = newValue;
                return oldValue;
            }
        }
    }
}
