/*
 * Holds one shared codec that IdentifierFactory builds from 1 and a fixed UUID.
 */
package unnamed;

import java.util.UUID;

public abstract class AnnotationsReplySchemas {
    public static final RecordCodec SERVICE_ID = IdentifierFactory.create(1, UUID.fromString("1db860bd-f84c-48c0-b2dd-17fea1e683bd"));
}
