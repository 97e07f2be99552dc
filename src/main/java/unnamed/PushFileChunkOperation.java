package unnamed;

import java.util.UUID;

/**
 * An operation of an older build that pushed a chunk of a file to a peer; only its schema id is known, to migrate it.
 */
public final class PushFileChunkOperation {
    // our own id: the code doesn't give the original's
    public static final UUID SCHEMA_ID = UUID.fromString("7abacfa3-021e-406a-bcb5-7a9b4b277b5c");
}
