package unnamed;

import java.util.UUID;

/**
 * An operation of an older build that pushed an object descriptor to a peer; only its schema id is known, to migrate it.
 */
public final class PushObjectOperation {
    // our own id: the code doesn't give the original's
    public static final UUID SCHEMA_ID = UUID.fromString("9247204d-5971-4de7-abbb-ef77ca79b3f6");
}
