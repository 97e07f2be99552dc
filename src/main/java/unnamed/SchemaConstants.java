/*
 * Holds a fixed schema UUID and the RecordCodec built from it by IdentifierFactory.create.
 */
package unnamed;

import java.util.UUID;

public abstract class SchemaConstants {

    public static final UUID schemaId = UUID.fromString("5fd82b6b-5b7f-42c1-976e-f3addf8c5e16");
    public static final RecordCodec schemaBinding = IdentifierFactory.create(2, SchemaConstants.schemaId);
}
