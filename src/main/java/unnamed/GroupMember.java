package unnamed;

import java.util.UUID;

/**
 * A member as a group record lists it: its id, when it joined, its public key, the signature
 * that admits it and optional extra data.
 */
public final class GroupMember {

    /**
     * Schema of the member twincodes that a group search looks for.
     */
    public static final UUID MEMBER_SCHEMA_ID = UUID.fromString("cb9af553-43e3-4cc6-bbc2-385ccdd44dc8");

    public final UUID memberId;
    public final long timestamp;
    public final byte[] publicKey;
    public final byte[] signature;
    public final byte[] extra;

    public GroupMember(UUID memberId, long timestamp, byte[] publicKey, byte[] signature, byte[] extra) {
        this.memberId = memberId;
        this.timestamp = timestamp;
        this.publicKey = publicKey;
        this.signature = signature;
        this.extra = extra;
    }

    /**
     * A contact about to be admitted to the group: its twincode id and the time it is asked; the
     * key and the signature come when the group admits it.
     */
    public GroupMember(ContactInfo group, ContactRef contact) {
        this(contact.id, System.currentTimeMillis(), null, null, null);
    }
}
