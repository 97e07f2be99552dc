/*
 * Holds a fixed UUID and the RecordCodec that IdentifierFactory.create builds from it with 3.
 */
package unnamed;

import java.util.UUID;

public abstract class AuthConstants {

    public static final UUID authUuid = UUID.fromString("09e855f4-61d9-4acf-92ce-8f93c6951fb0");
    public static final RecordCodec authIdentifier = IdentifierFactory.create(3, authUuid);
}
