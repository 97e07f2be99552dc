package unnamed;

import java.util.UUID;

/**
 * A member of a group descriptor: its id, its key and signed data, the sequence it was added at
 * and the range of sequences it is valid for.
 */
public final class MemberEntry {

    public final UUID memberId;
    public final UUID id;
    public final long sequence;
    public final long timestamp;
    public final BinaryOrText key;
    public final byte[] data;
    public final byte[] proof;
    public final long start;
    public final long end;

    /**
     * Set when the member still belongs to the group, with the invitation data it was given.
     */
    public boolean active;
    public BinaryOrText extra;

    public MemberEntry(UUID memberId, long sequence, byte[] key, byte[] data, long start, long end) {
        this.memberId = memberId;
        this.id = memberId;
        this.sequence = sequence;
        this.timestamp = sequence;
        this.key = key == null ? null : BinaryOrText.fromBytes(key);
        this.data = data;
        this.proof = data;
        this.start = start;
        this.end = end;
        this.active = true;
    }

    public MemberEntry(UUID memberId, long timestamp, byte[] key, byte[] proof) {
        this(memberId, timestamp, key, proof, 0L, Long.MAX_VALUE);
    }
}
