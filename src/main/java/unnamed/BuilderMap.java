package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map of the value builders of a multimap under construction, in the order their keys came.
 */
public final class BuilderMap extends LinkedHashMap {

    public static BuilderMap create() {
        return new BuilderMap();
    }

    @Override
    public Set entrySet() {
        return new BuilderMapEntrySet(this);
    }

    /**
     * The entries as the map itself keeps them.
     */
    public Set<Map.Entry> entries() {
        return super.entrySet();
    }
}
