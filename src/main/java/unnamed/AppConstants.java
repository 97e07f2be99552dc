/*
 * Holds a fixed service UUID and the record codec that IdentifierFactory.create builds from it
 * with 3.
 */
package unnamed;

import java.util.UUID;

public abstract class AppConstants {
    public static final UUID serviceId = UUID.fromString("f95ac4b5-d20f-4e1f-8204-6d146dd5291e");
    public static final RecordCodec serviceInfo = IdentifierFactory.create(3,serviceId);
}
