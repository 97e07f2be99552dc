/*
 * Set view over one key's values in a LinkedKeySet that keeps the parent's total count in step
 * when values are removed in bulk.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public final class LinkedKeySetView extends CollectionWrapper implements Set {
    public final LinkedKeySet parentSet;

    public LinkedKeySetView(LinkedKeySet linkedKeySet, Object obj, Set<Object> set) {
        super(linkedKeySet, obj, set, null);
        this.parentSet = linkedKeySet;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        Collection collection2 = collection;
        if (collection2.isEmpty()) {
            return false;
        }
        int size = size();
        boolean b = SetUtils.removeAllImpl((Set) this.delegate, collection2);
        if (b) {
            // The delta is the new size minus the old, so removing three of five values gives 2 -
            // 5 = -3, which is added to the parent's total.
            int size2 = this.delegate.size() - size;
            this.parentSet.totalSize += size2;
            removeIfEmpty();
        }
        return b;
    }
}
