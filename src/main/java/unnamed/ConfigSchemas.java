package unnamed;

import java.util.UUID;

/**
 * The answer to a shared descriptor pushed on a data channel: its receive time, -1 when refused.
 */
public final class ConfigSchemas {

    public static final RecordCodec SCHEMA = IdentifierFactory.create(1, UUID.fromString("aacb999c-0231-4af9-9871-5e3452f6e1aa"));

    private ConfigSchemas() {
    }
}
