package unnamed;

import java.util.UUID;

/**
 * A conversation with one member of a group, kept in the conversation table: the member, the
 * peer twincode it talks through, its permissions, and the state of the requests that the
 * scheduler sends it. Its row is its identity.
 */
public class MemberConversation extends IdentifiedEquatable {

    /**
     * Schema of the group member conversations.
     */
    public static final UUID SCHEMA_ID = UUID.fromString("5db3b97b-3a64-45ff-9cb6-5c18e61b1ac8");

    public final TableRowId rowId;
    public final TableRowId conversationId;
    public final UUID memberId;
    public final UUID twincodeId;
    public final UUID inviterId;
    public final UUID groupTwincodeOutboundId;
    public final Profile peer;

    public UUID memberTwincodeId;
    public long createdTimestamp;
    public long modificationTimestamp;
    public long cleanTimestamp;
    public int state;
    public long permissions;
    public boolean admin;

    // What the conversation holds while it runs.
    public boolean active;
    public boolean joined;
    public boolean dirty;
    public boolean hasPendingOperations;
    public int retryCount;
    public long retryDelay;
    public ContactEntry contact;
    public GroupDescriptor group;
    public Connection2 current;
    public IqEnvelope currentRequest;
    public IqEnvelope pendingRequest;
    public IqEnvelope request;

    /**
     * A member read from its row: the member id, its peer, the twincode that invited it and its
     * own twincode.
     */
    public MemberConversation(TableRowId groupId, UUID memberId, Profile peer, UUID inviteTwincodeId, UUID memberTwincodeId,
                        long createdTimestamp, long modificationTimestamp, long cleanTimestamp, int state) {

        super(groupId);

        this.rowId = groupId;
        this.conversationId = groupId;
        this.memberId = memberId;
        this.twincodeId = memberTwincodeId;
        this.inviterId = inviteTwincodeId;
        this.groupTwincodeOutboundId = null;
        this.peer = peer;
        this.memberTwincodeId = memberTwincodeId;
        this.createdTimestamp = createdTimestamp;
        this.modificationTimestamp = modificationTimestamp;
        this.cleanTimestamp = cleanTimestamp;
        this.state = state;
    }

    /**
     * The conversation of a group: who invited us, the group twincode, our twincode in the group,
     * who created it, its dates and our permissions.
     */
    public MemberConversation(TableRowId databaseId, UUID inviter, UUID groupTwincodeId, UUID groupTwincodeOutboundId, UUID originatorId,
                        long creationDate, long updateDate, long extensionTimestamp, int permissions) {

        super(databaseId);

        this.rowId = databaseId;
        this.conversationId = databaseId;
        this.memberId = originatorId;
        this.twincodeId = groupTwincodeId;
        this.inviterId = inviter;
        this.groupTwincodeOutboundId = groupTwincodeOutboundId;
        this.peer = null;
        this.memberTwincodeId = groupTwincodeOutboundId;
        this.createdTimestamp = creationDate;
        this.modificationTimestamp = updateDate;
        this.cleanTimestamp = extensionTimestamp;
        this.permissions = permissions;
    }

    /**
     * The id of the member that the conversation is with.
     */
    @Override
    public UUID getId() {
        return memberId;
    }

    public UUID getMemberId() {
        return memberId;
    }

    /**
     * The group this conversation belongs to, once the store that loaded it has set it.
     */
    public GroupDescriptor getDescriptor() {
        return group;
    }

    public GroupDescriptor getGroup() {
        return getDescriptor();
    }

    /**
     * The group, which is also what listeners are told about the conversation.
     */
    public ConversationEvent getInfo() {
        return group;
    }

    public ConversationEvent getConversation() {
        return getInfo();
    }

    /**
     * The conversation this one is part of, as the retry listeners are told.
     */
    public ConversationEvent getParent() {
        return getInfo();
    }

    /**
     * The twincode connection the member is reached through.
     */
    public Connection2 getStatus() {
        return current;
    }

    public Connection2 getConnection() {
        return getStatus();
    }

    /**
     * The peer's side of the member's contact, or null while it has none.
     */
    public Connection2 getPeerConnection() {
        ContactEntry contact = this.contact;
        return contact != null ? contact.getPeerConnection() : null;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A member owns the group when it administers it.
     */
    public boolean isOwner() {
        return admin;
    }

    public boolean isMember(UUID twincodeOutboundId) {
        return twincodeOutboundId != null && twincodeOutboundId.equals(memberTwincodeId);
    }

    public boolean hasPermission(BitMask permission) {
        return (permissions & permission.bits) != 0;
    }

    /**
     * True when a request can be sent: the conversation is active and has a connection to use.
     */
    public boolean canConnect() {
        return isActive() && getConnection() != null;
    }

    /**
     * Our twincode in the conversation, as the packets' from: ours in the group, else the one
     * that invited the member.
     */
    public String getSourceId() {
        return String.valueOf(groupTwincodeOutboundId != null ? groupTwincodeOutboundId : inviterId);
    }

    /**
     * The peer's twincode, as the packets' to: the group's, or the member's.
     */
    public String getTargetId() {
        return String.valueOf(twincodeId);
    }

    public String getSenderId() {
        return getSourceId();
    }

    public String getReceiverId() {
        return getTargetId();
    }

    /**
     * Makes the conversation ready for new operations: no retry pending.
     */
    public synchronized void prepare() {
        retryCount = 0;
        retryDelay = 0L;
    }

    /**
     * Marks the conversation changed now, so that it is stored again.
     */
    public synchronized void update() {
        modificationTimestamp = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * The member's last recorded state (its kind) and twincode, as an operation on it checks them.
     */
    public DescriptorType getDescriptorType() {
        return new DescriptorType(state, memberTwincodeId);
    }

    /**
     * A kind and the twincode it applies to.
     */
    public static final class DescriptorType {
        private final int kind;
        private final UUID twincodeId;

        DescriptorType(int kind, UUID twincodeId) {
            this.kind = kind;
            this.twincodeId = twincodeId;
        }

        public int getKind() {
            return kind;
        }

        public UUID getTwincodeId() {
            return twincodeId;
        }
    }
}
