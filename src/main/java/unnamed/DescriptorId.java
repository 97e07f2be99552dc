package unnamed;

import java.util.UUID;

/**
 * The id of a conversation descriptor: the twincode of its sender and its sequence number there,
 * with the database id of the row once stored (0 before). Written "twincodeId:sequenceId".
 */
public final class DescriptorId {
    public final long id;
    public final UUID twincodeId;
    public final UUID uuid;
    public final UUID ownerId;
    public final UUID twincodeOutboundId;
    public final long sequenceId;
    public final long version;
    public final long sequence;

    public DescriptorId(long id, UUID twincodeId, long sequenceId) {
        this.id = id;
        this.twincodeId = twincodeId;
        this.uuid = twincodeId;
        this.ownerId = twincodeId;
        this.twincodeOutboundId = twincodeId;
        this.sequenceId = sequenceId;
        this.version = sequenceId;
        this.sequence = sequenceId;
        this.value = twincodeId;
    }

    /**
     * The id written by {@link #toString}, or null when the text is not one.
     */
    public static DescriptorId fromString(String value) {
        if (value == null) {
            return null;
        }
        int separator = value.lastIndexOf(':');
        if (separator <= 0) {
            return null;
        }
        try {
            UUID twincodeId = UUID.fromString(value.substring(0, separator));
            long sequenceId = Long.parseLong(value.substring(separator + 1));
            return new DescriptorId(0L, twincodeId, sequenceId);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public static DescriptorId parse(String value) {
        return fromString(value);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DescriptorId)) {
            return false;
        }
        DescriptorId other = (DescriptorId) object;
        return sequenceId == other.sequenceId && (twincodeId == null ? other.twincodeId == null : twincodeId.equals(other.twincodeId));
    }

    @Override
    public int hashCode() {
        return 31 * (twincodeId == null ? 0 : twincodeId.hashCode()) + Long.hashCode(sequenceId);
    }

    @Override
    public String toString() {
        return twincodeId + ":" + sequenceId;
    }

    /** The twincode of its sender, as a notification names the group member who sent it. */
    public final UUID value;
}
