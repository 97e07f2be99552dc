package unnamed;

import java.util.UUID;

/**
 * An operation of an older build that updated a descriptor at a peer; only its schema id is known, to migrate it.
 */
public final class UpdateDescriptorOperation {
    // our own id: the code doesn't give the original's
    public static final UUID SCHEMA_ID = UUID.fromString("ff13f46a-e2ef-4789-92b4-0fc6a8f2a03c");
}
