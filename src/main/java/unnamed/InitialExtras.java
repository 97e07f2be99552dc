package unnamed;

import java.util.LinkedHashMap;

/**
 * Values handed to the factory that creates a kept service, under their keys.
 */
public class InitialExtras {
    public final LinkedHashMap<ExtrasKey, Object> values = new LinkedHashMap<>();

    public Object get(ExtrasKey key) {
        return values.get(key);
    }
}
