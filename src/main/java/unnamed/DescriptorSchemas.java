package unnamed;

import java.util.UUID;

/**
 * The answer to a descriptor pushed on a data channel: its receive time, -1 when refused.
 */
public final class DescriptorSchemas {

    public static final RecordCodec SCHEMA = IdentifierFactory.create(1, UUID.fromString("103e919f-c60b-4ced-a61e-36a24a600a18"));

    private DescriptorSchemas() {
    }
}
