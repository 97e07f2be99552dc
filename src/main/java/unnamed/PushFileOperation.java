package unnamed;

import java.util.UUID;

/**
 * An operation of an older build that pushed a file descriptor to a peer; only its schema id is known, to migrate it.
 */
public final class PushFileOperation {
    // our own id: the code doesn't give the original's
    public static final UUID SCHEMA_ID = UUID.fromString("8ad39063-af6f-46a2-b459-2817e0e157a6");
}
