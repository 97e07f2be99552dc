package unnamed;

import java.util.UUID;

/**
 * The descriptor a typed request carries: its id, owner, send and expire times, creation time, permissions,
 * the three member counts and its schema.
 */
public final class RequestDescriptor {

    public final DescriptorId descriptorId;
    public final long createdTimestamp;
    public final UUID ownerId;
    public final long sendTo;
    public final long expireTimeout;
    public final KredAmount amounts;
    public final String schemaId;
    public final long permissions;

    public RequestDescriptor(UUID uuid, long version, long createdTimestamp, UUID ownerId, long sendTo,
                             long expireTimeout, KredAmount amounts, String schemaId, long permissions) {
        this.descriptorId = new DescriptorId(0L, uuid, version);
        this.createdTimestamp = createdTimestamp;
        this.ownerId = ownerId;
        this.sendTo = sendTo;
        this.expireTimeout = expireTimeout;
        this.amounts = amounts;
        this.schemaId = schemaId;
        this.permissions = permissions;
    }
}
