package unnamed;

import java.util.UUID;

/**
 * The answer to a transient object pushed on a data channel: its receive time.
 */
public final class ConnectionSchemas {

    public static final RecordCodec SCHEMA = IdentifierFactory.create(1, UUID.fromString("3bc800c1-d070-4524-920e-7828cc297891"));

    private ConnectionSchemas() {
    }
}
