/*
 * Holds a fixed service UUID and the RecordCodec built on it for ConnectionItem records.
 */
package unnamed;

import java.util.UUID;

public abstract class PushCommandSchemas {
    public static final UUID serviceId = UUID.fromString("e8a69b58-1014-4d3c-9357-8331c19c5f59");
    public static final RecordCodec serviceConfig = new RecordCodec(serviceId, 2, ConnectionItem.class, (byte)28);
}
