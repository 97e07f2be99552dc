package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The entries of a {@link BuilderMap}, read through the map.
 */
public final class BuilderMapEntrySet extends AbstractSet<Map.Entry> {
    public final Map map;

    public BuilderMapEntrySet(BuilderMap map) {
        this.map = map;
    }

    @Override
    public Iterator<Map.Entry> iterator() {
        return ((BuilderMap) map).entries().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}
