package unnamed;

import java.util.UUID;

/**
 * The answer to a group invitation pushed on a data channel: its receive time.
 */
public final class CallSchemas {

    public static final RecordCodec SCHEMA = IdentifierFactory.create(1, UUID.fromString("8b3cf8b5-0dd8-4578-9de6-41bc9e45cde9"));

    private CallSchemas() {
    }
}
