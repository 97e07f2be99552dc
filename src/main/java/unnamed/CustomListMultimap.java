/*
 * Multimap over a caller-supplied map, whose per-key value lists come from the factory supplier.
 * Its map and key-set views are chosen to match the ordering the backing map offers.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;

/**
 * Multimap whose values for each key are kept in lists made by a supplier.
 */
public final class CustomListMultimap
    extends AbstractMapBasedMultimap {
  public transient ArrayListSupplier factory;

  @Override
  public final Map createAsMap() {
    // NavigableMap is tested before SortedMap because every NavigableMap is also a SortedMap, so
    // the most specific view is chosen and a plain view is the fallback.
    return (map instanceof NavigableMap)
        ? new NavigableAsMap(this, (NavigableMap) map)
        : (map instanceof SortedMap)
            ? new SortedAsMap(this, (SortedMap) map)
            : new AsMapView(this, map);
  }

  @Override
  public final Set createKeySet() {
    return (map instanceof NavigableMap)
        ? new NavigableKeySet(this, (NavigableMap) map)
        : (map instanceof SortedMap)
            ? new SortedKeySet(this, (SortedMap) map)
            : new KeySetView(this, map);
  }

  @Override
  public final Collection createCollection() {
    // factory is not set by the constructor, so it must be assigned before the first value
    // collection is created, or this call throws NullPointerException.
    return (List)factory.get();
  }

  public CustomListMultimap(Map map) {
    super(map);
  }
}
