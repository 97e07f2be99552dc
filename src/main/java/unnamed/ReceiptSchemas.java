package unnamed;

import java.util.UUID;

/**
 * The answer to a descriptor's receipt (read, received, delivered): 0 when applied, -1 when not.
 */
public final class ReceiptSchemas {

    public static final RecordCodec SCHEMA = IdentifierFactory.create(1, UUID.fromString("2b743a0d-e4f9-4aa4-bd10-cbf29375ac94"));

    private ReceiptSchemas() {
    }
}
