/*
 * Holds one shared MapRegistry instance, created when the class first loads.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class MapRegistry {
    public static final MapRegistry INSTANCE;

    static {
        MapRegistry mapRegistry = new MapRegistry();
        new LinkedHashMap<>();
        INSTANCE = mapRegistry;
    }
}
