package unnamed;

import java.util.HashMap;
import java.util.UUID;

/**
 * A setting kept in a preferences file: its id, the file, the key in that file and the type of its
 * value. Each key enters the registry when it is made, so a migration or a reset can find them all.
 */
public final class TypedKey {

    public static final HashMap<UUID, TypedKey> registry = new HashMap<>();

    public final UUID id;
    public final String storeName;
    public final String keyName;
    public final Class type;

    public TypedKey(UUID id, String storeName, String keyName, Class type) {
        this.id = id;
        this.storeName = storeName;
        this.keyName = keyName;
        this.type = type;
        synchronized (registry) {
            registry.put(id, this);
        }
    }
}
