package unnamed;

import java.util.UUID;

/**
 * The answer to a file pushed on a data channel: its receive time, -1 when refused.
 */
public final class FileSchemas {

    public static final RecordCodec SCHEMA = IdentifierFactory.create(1, UUID.fromString("f5829df6-68a4-4e06-ba1f-eceeb556ebfb"));

    private FileSchemas() {
    }
}
