package unnamed;

import java.util.HashMap;

/**
 * A {@link LinkedEntryMap} that looks entries up through a key-to-entry hash map.
 */
public final class CacheMap extends LinkedEntryMap {
    /**
     * Must match the linked entries: remove updates both.
     */
    public final HashMap entries = new HashMap();

    @Override
    public final ListNode findEntry(Object key) {
        return (ListNode) entries.get(key);
    }

    @Override
    public final Object remove(Object key) {
        // The base list is updated first, then the lookup map.
        Object value = super.remove(key);
        entries.remove(key);
        return value;
    }

}
