package unnamed;

import java.util.UUID;

/**
 * The answer to the peer's answer to a share: the share's time, -1 when it is unknown.
 */
public final class InvitationSchemas {

    public static final RecordCodec SCHEMA = IdentifierFactory.create(1, UUID.fromString("db9cb23a-4706-47b5-bf9c-a027a19223ad"));

    private InvitationSchemas() {
    }
}
