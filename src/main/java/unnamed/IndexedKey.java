/*
 * Immutable key made of an index and a label, equal and hashed by both fields; a null label is
 * allowed.
 */
package unnamed;

import java.util.Objects;

public final class IndexedKey extends SearchItem {
    public final int index;
    public final String label;

    public IndexedKey(int index, String label) {
        super(1);
        this.index = index;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        // Requires the exact class, so null or any other SearchItem is never equal.
        if (obj == null || IndexedKey.class != obj.getClass()) {
            return false;
        }
        IndexedKey keyValue = (IndexedKey) obj;
        return this.index == keyValue.index && Objects.equals(this.label, keyValue.label);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.index, this.label);
    }
}
