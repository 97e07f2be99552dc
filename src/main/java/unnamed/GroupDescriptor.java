package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The conversation of a group: the group object, its twincode, and one conversation for each member that we talk to, keyed by the member's inbound twincode.
 */
public class GroupDescriptor implements ConversationEvent {

    /**
     * States as the callers test them: 2 while we are in the group, 3 once we leave it.
     */
    public static final int JOINED = 2;
    public static final int LEAVING = 3;

    public final TableRowId databaseId;
    public final UUID conversationId;
    public final ContactEntry group;
    public final UUID groupTwincodeId;
    public final UUID ownerTwincode;
    public String name;
    public long lastConnectDate;
    public long updateDate;
    public int flags;
    // A group read back from its row is one that we joined.
    public int state = JOINED;
    private final Map<UUID, ConversationImpl> conversations = new HashMap<>();

    public GroupDescriptor(TableRowId databaseId, UUID conversationId, ContactEntry group, UUID groupTwincodeId,
                           long lastConnectDate, long updateDate, int flags) {
        this.databaseId = databaseId;
        this.conversationId = conversationId;
        this.group = group;
        this.groupTwincodeId = groupTwincodeId;
        // Our twincode in the group: the one that our descriptors of the group go out with.
        this.ownerTwincode = group instanceof ContactInfo ? ((ContactInfo) group).getTwincodeOutboundId() : group.getTwincodeId();
        this.lastConnectDate = lastConnectDate;
        this.updateDate = updateDate;
        this.flags = flags;
    }

    public int getState() {
        return this.state;
    }

    /**
     * A copy of the member conversations, so that the caller may take entries out of it.
     */
    public synchronized Map<UUID, ConversationImpl> getConversations() {
        return new HashMap<>(this.conversations);
    }

    public synchronized void addConversation(UUID twincodeInboundId, ConversationImpl conversation) {
        this.conversations.put(twincodeInboundId, conversation);
    }

    public synchronized ConversationImpl removeConversation(UUID twincodeInboundId) {
        return this.conversations.remove(twincodeInboundId);
    }

    @Override
    public UUID getId() {
        return this.conversationId;
    }

    @Override
    public boolean hasId(UUID id) {
        return this.conversationId.equals(id);
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public boolean isActive() {
        return this.state == JOINED;
    }

    /**
     * A group's sender is one of its members.
     */
    @Override
    public boolean isSent() {
        return true;
    }

    @Override
    public ContactEntry getPeer() {
        return this.group;
    }

    @Override
    public ContactEntry getSubject() {
        return this.group;
    }

    @Override
    public UUID getSubjectId() {
        return this.group.getId();
    }

    @Override
    public UUID getAvatarId() {
        // The group's avatar is an attribute of its outbound twincode.
        Connection2 twincode = this.group.getTwincode();
        Object avatarId = twincode == null ? null : twincode.getAttribute("avatarId");
        return avatarId instanceof UUID ? (UUID) avatarId : null;
    }

    @Override
    public UUID getTwincodeId() {
        return this.groupTwincodeId;
    }

    @Override
    public UUID getLocalTwincodeId() {
        return this.ownerTwincode;
    }

    @Override
    public UUID getTwincodeOutboundId() {
        return this.ownerTwincode;
    }

    /**
     * The creation date of the group's twincode, 0 while the group has none.
     */
    public long getCreationDate() {
        Connection2 twincode = this.group.getTwincode();
        return twincode != null ? twincode.creationDate : 0L;
    }

    /** The permission word that the group grants its members, a bit per permission kind. */
    public long permissions;

    public boolean hasPermission(BitMask permission) {
        return (this.permissions & permission.bits) != 0;
    }

    /** The kinds of GroupPermission are the first bits of the permission word, in order. */
    public boolean hasPermission(GroupPermission permission) {
        return (this.permissions & (1L << permission.ordinal())) != 0;
    }

    /**
     * The member conversations in the given state, JOINED for the members taking part.
     */
    public synchronized java.util.ArrayList<ConversationImpl> getMembers(int state) {
        java.util.ArrayList<ConversationImpl> members = new java.util.ArrayList<>();
        for (ConversationImpl conversation : this.conversations.values()) {
            if (conversation.state == state) {
                members.add(conversation);
            }
        }
        return members;
    }

    /**
     * The member whose peer twincode has this id, or null.
     */
    public synchronized ConversationImpl getMember(UUID memberTwincodeId) {
        for (ConversationImpl conversation : this.conversations.values()) {
            if (memberTwincodeId.equals(conversation.status.id)) {
                return conversation;
            }
        }
        return null;
    }

    // our own id: the code doesn't give the original's
    public static final UUID SCHEMA_ID = UUID.fromString("f22687ff-da0d-4be7-a152-0694e7cc9280");

    // Our own member conversation in the group, once the join made it; null before.
    public volatile MemberConversation groupMember;
}
