/*
 * Holds one service identifier record, built by IdentifierFactory from the code 1 and a fixed
 * UUID.
 */
package unnamed;

import java.util.UUID;

public abstract class ServiceIds {
    public static final RecordCodec SERVICE_ID = IdentifierFactory.create(1, UUID.fromString("f9a9c212-3364-491e-b559-34cf8b6c6a44"));
}
