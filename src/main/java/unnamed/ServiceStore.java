package unnamed;

import java.util.LinkedHashMap;

/**
 * The ScopedServices of a screen, under their keys.
 */
public class ServiceStore {
    public final LinkedHashMap<String, ScopedService> services = new LinkedHashMap<>();

    /**
     * Clears every service and forgets them.
     */
    public final void clear() {
        for (ScopedService service : services.values()) {
            service.clear();
        }
        services.clear();
    }
}
