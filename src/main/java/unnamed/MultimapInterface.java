package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** A map from keys to collections of values, seen as key-value pairs. */
public interface MultimapInterface {

    int size();

    boolean isEmpty();

    boolean containsValue(Object value);

    Collection get(Object key);

    boolean put(Object key, Object value);

    boolean remove(Object key, Object value);

    void clear();

    Set keySet();

    Collection entries();

    Collection values();

    Map asMap();
}
