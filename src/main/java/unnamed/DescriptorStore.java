package unnamed;

import java.util.HashMap;

/**
 * The attributes of the descriptors, kept in memory while the store is open.
 */
public final class DescriptorStore {
    public volatile boolean isOpen;
    public final Cache cache = new Cache();

    /**
     * The attributes of each descriptor, by its id.
     */
    public static final class Cache {
        private final HashMap<DescriptorId, HashMap> attributes = new HashMap<>();

        public synchronized HashMap getAttributes(DescriptorId descriptorId) {
            return this.attributes.get(descriptorId);
        }
    }
}
