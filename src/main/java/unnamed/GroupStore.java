package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The groups' side of the conversation database: their loaded groups and members, the descriptors and the operations kept for them. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class GroupStore extends Migration implements DatabaseTable {

    public static final String DESCRIPTOR_COLUMNS = "d.id, d.cid, d.sequenceId, d.twincodeOutbound, d.sentTo, replyTo.id, replyTo.sequenceId, replyTo.twincodeOutbound, d.descriptorType, d.creationDate, d.sendDate, d.receiveDate, d.readDate, d.updateDate, d.peerDeleteDate, d.deleteDate, d.expireTimeout, d.flags, d.content, d.value FROM descriptor AS d LEFT JOIN descriptor AS replyTo ON d.replyTo = replyTo.id";

    public final ActionHandler handler;
    public final DatabaseConnection connection;

    public GroupStore(ErrorHandler errorHandler, DatabaseConnection databaseConnection, ActionHandler handler) {

        // The tables are the conversation store's (conversation, descriptor, operation).
        super(errorHandler, databaseConnection, "conversation", 1);
        this.handler = handler;
        this.connection = databaseConnection;
    }

    /**
     * The rows of this store are conversations: their ids come from the conversation sequence.
     */
    @Override
    public int getTableType() {

        return 7;
    }

    @Override
    public void onCreate(Transaction transaction) {

        // The conversation store makes the tables: dropping them here would lose its rows.
        if (!transaction.hasTable("conversation")) {
            reporter.report(new IllegalStateException("group store opened before the conversation tables"));
        }
    }

    @Override
    public void onUpgrade(Transaction transaction, int oldVersion, int newVersion) {

        onCreate(transaction);
    }

    /**
     * The loaded group whose twincode is given, or null.
     */
    public GroupDescriptor loadGroup(UUID groupTwincodeId) {

        for (Object object : loadedMembers()) {
            GroupDescriptor group = ((MemberConversation) object).group;
            if (group != null && groupTwincodeId.equals(group.groupTwincodeId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * The loaded conversation with the member, or null.
     */
    public ConversationEvent findConversation(Profile member) {

        for (Object object : loadedMembers()) {
            ConversationEvent conversation = ((MemberConversation) object).getConversation();
            if (conversation != null && conversation.hasId(member.getId())) {
                return conversation;
            }
        }
        return null;
    }

    public Descriptor loadDescriptor(DescriptorId descriptorId) {

        return this.schema.conversationStore.findById(descriptorId);
    }

    /**
     * The stored state of a descriptor that an answer refers to.
     */
    public Object getAttachment(Descriptor attachment) {

        return loadDescriptor(attachment.descriptorId);
    }

    /**
     * The first descriptor that the query (built on DESCRIPTOR_COLUMNS) finds, or null.
     */
    public Descriptor loadDescriptor(QueryBuilder query) {

        List descriptors = queryDescriptors(query, null, 1);
        return descriptors.isEmpty() ? null : (Descriptor) descriptors.get(0);
    }

    /**
     * The descriptors that the query (built on DESCRIPTOR_COLUMNS) finds, at most count; those of
     * the given conversation only when one is given.
     */
    public List queryDescriptors(QueryBuilder query, ConversationEvent conversation, int count) {

        ArrayList descriptors = new ArrayList();
        ArrayList<String> args = (ArrayList<String>) query.values;
        try (Cursor2 cursor = this.connection.database.rawQueryUnchecked(query.target.toString(), args.toArray(new String[0]))) {
            while (descriptors.size() < count && cursor.moveToNext()) {
                Descriptor descriptor = readDescriptor(cursor);
                if (conversation == null || descriptor.conversationId == conversationRow(conversation)) {
                    descriptors.add(descriptor);
                }
            }
        }
        return descriptors;
    }

    private Descriptor readDescriptor(Cursor2 cursor) {

        UUID twincodeOutboundId = ConversationStore.twincodeOf(this.connection.database, cursor, 3);
        DescriptorId replyTo = null;
        if (!cursor.isNull(5)) {
            replyTo = new DescriptorId(cursor.getLong(5), ConversationStore.twincodeOf(this.connection.database, cursor, 7), cursor.getLong(6));
        }
        ObjectDescriptor descriptor = new ObjectDescriptor(new DescriptorId(cursor.getLong(0), twincodeOutboundId, cursor.getLong(2)), cursor.getLong(1), twincodeOutboundId, replyTo,
                cursor.getLong(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13), cursor.getLong(14), cursor.getLong(15), cursor.getLong(16));
        descriptor.description = cursor.getString(18);
        return descriptor;
    }

    private long conversationRow(ConversationEvent conversation) {

        Long id = this.connection.database.queryLong("SELECT id FROM conversation WHERE subjectId=?", new Object[]{conversation.getId().toString()});
        return id == null ? -1 : id;
    }

    /**
     * Writes the descriptor's dates and time to live back to its row.
     */
    public void save(Descriptor descriptor) {

        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("sendDate", descriptor.sendDate);
            values.put("receiveDate", descriptor.receiveDate);
            values.put("readDate", descriptor.readTime);
            values.put("updateDate", descriptor.updatedTimestamp);
            values.put("peerDeleteDate", descriptor.revokedTime);
            values.put("deleteDate", descriptor.deletedTimestamp);
            values.put("expireTimeout", descriptor.expireTimeout);
            if (descriptor instanceof GroupInvitationDescriptor) {
                values.put("value", ((GroupInvitationDescriptor) descriptor).status);
            }
            transaction.update("descriptor", values, "id=?", new String[]{Long.toString(descriptor.descriptorId.id)});
            transaction.commit();
        }
    }

    /**
     * Keeps our own annotation of the given kind on the descriptor (an error code for ERROR).
     */
    public void updateState(Descriptor descriptor, UUID conversationId, ReactionType kind, int value) {

        String[] args = {Long.toString(descriptor.conversationId), Long.toString(descriptor.descriptorId.id), Integer.toString(kind.ordinal())};
        try (Transaction transaction = openSession()) {
            transaction.delete("annotation", "cid=? AND descriptor=? AND peerTwincodeOutbound IS NULL AND kind=?", args);
            ContentValues values = new ContentValues();
            values.put("cid", descriptor.conversationId);
            values.put("descriptor", descriptor.descriptorId.id);
            values.put("kind", kind.ordinal());
            values.put("value", (long) value);
            values.put("creationDate", System.currentTimeMillis());
            values.putNull("peerTwincodeOutbound");
            transaction.insert("annotation", values);
            transaction.commit();
        }
    }

    /**
     * An operation read again from its row (columns: id, creationDate, cid, type, descriptor,
     * chunkStart, content, groupId); null for a type that is not sent any more.
     */
    public PendingOperation loadOperation(long rowId, Cursor2 cursor) {

        SyncOperation type = null;
        int code = cursor.getInt(3);
        for (SyncOperation operation : SyncOperation.values()) {
            if (operation.getCode() == code) {
                type = operation;
                break;
            }
        }
        if (type == null) {
            return null;
        }
        long creationDate = cursor.getLong(1);
        TableRowId conversation = new TableRowId(this, cursor.getLong(2));
        long descriptor = cursor.getLong(4);
        switch (type) {
            case SYNCHRONIZE_CONVERSATION:
                return new SynchronizeConversationIq(rowId, type, conversation, creationDate, descriptor);
            case PUSH_TWINCODE:
                return new PushTwincodeIQ(rowId, type, conversation, creationDate, descriptor);
            case PUSH_POLL:
                return new PollPendingOperation(rowId, type, conversation, creationDate, descriptor);
            case ANSWER_CONTACT_SHARE:
                return new AnswerContactShareAction(rowId, type, conversation, creationDate, descriptor);
            case INVITE_GROUP:
            case WITHDRAW_INVITE_GROUP:
                MemberConversation member = findMember(conversation);
                return member == null ? null : new GoCommand(rowId, type, member, creationDate, descriptor);
            case INVOKE_JOIN_GROUP:
            case INVOKE_LEAVE_GROUP:
            case INVOKE_ADD_MEMBER:
            case INVOKE_ROSTER_REMOVE:
                return new GroupMemberRemoveOperation(rowId, type, conversation, creationDate, descriptor, cursor.getBlob(6));
            default:
                return null;
        }
    }

    /**
     * The operation is done or dropped: its row goes.
     */
    public void deleteOperation(PendingOperation operation) {

        try (Transaction transaction = openSession()) {
            transaction.delete("operation", "id=?", new String[]{Long.toString(operation.sequenceNumber)});
            transaction.commit();
        }
    }

    /**
     * The loaded member that holds the conversation row, or null.
     */
    public MemberConversation findMember(TableRowId conversation) {

        for (Object object : loadedMembers()) {
            MemberConversation member = (MemberConversation) object;
            if (member.conversationId.id == conversation.id) {
                return member;
            }
        }
        return null;
    }

    private ArrayList loadedMembers() {

        ArrayList members = new ArrayList();
        synchronized (this.schema) {
            for (Object object : this.schema.objects.values()) {
                if (object instanceof MemberConversation) {
                    members.add(object);
                }
            }
        }
        return members;
    }

    /** The conversations of the groups, made from their groups on first use. */
    private final java.util.Map<UUID, GroupDescriptor> groups = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The conversation of the group whose conversation row is given: our member of the group
     * (with no connection of its own) and a conversation with each member whose twincode the group
     * keeps, on a row of its own.
     */
    public GroupDescriptor loadConversation(long cid, ContactInfo group) {

        return this.groups.computeIfAbsent(group.getId(), id -> {
            UUID groupTwincodeId = group.getTargetInfo().twincodeId;
            GroupDescriptor descriptor = new GroupDescriptor(new TableRowId(this, cid), UUID.randomUUID(), group, groupTwincodeId, 0L, 0L, 0);
            descriptor.permissions = group.getLongAttribute(-1L, group.isOwner() ? "adminPermissions" : "memberPermissions");
            MemberConversation self = new MemberConversation(descriptor.databaseId, null, groupTwincodeId, group.getTwincodeOutboundId(), id, 0L, 0L, 0L, (int) descriptor.permissions);
            self.group = descriptor;
            descriptor.groupMember = self;
            this.schema.registerObject(self);
            for (String memberId : group.getString("members", "").split(",")) {
                Long row = memberId.isEmpty() ? null : this.connection.database.queryLong("SELECT id FROM twincodeOutbound WHERE twincodeId=?", new String[]{memberId});
                if (row != null) {
                    addMember(descriptor, this.schema.loadTwincodeOutbound(row));
                }
            }
            return descriptor;
        });
    }

    /**
     * The member of the twincode takes part in the group's conversation: the group keeps it, and
     * messages of the group go to it on a conversation row of its own.
     */
    public ConversationImpl addMember(GroupDescriptor descriptor, Connection2 twincode) {

        ConversationImpl member = descriptor.getConversations().get(twincode.twincodeId);
        if (member != null) {
            return member;
        }
        long cid = this.schema.conversationStore.conversationRow(twincode.twincodeId);
        if (cid < 0) {
            this.schema.conversationStore.getConversation(twincode.twincodeId);
            cid = this.schema.conversationStore.conversationRow(twincode.twincodeId);
        }
        ContactInfo group = (ContactInfo) descriptor.group;
        long now = System.currentTimeMillis();
        member = new ConversationImpl(new TableRowId(this, cid), null, descriptor, group.getTwincodeOutboundId(), twincode.twincodeId, now, now, 0L, 0, twincode);
        member.group = descriptor;
        descriptor.addConversation(twincode.twincodeId, member);
        this.schema.registerObject(member);
        saveMembers(descriptor);
        return member;
    }

    /**
     * The member of the twincode leaves the group's conversation: the group keeps it no more.
     */
    public void removeMember(GroupDescriptor descriptor, UUID memberTwincodeId) {

        ConversationImpl member = descriptor.removeConversation(memberTwincodeId);
        if (member != null) {
            this.schema.evict(member.rowId);
            saveMembers(descriptor);
        }
    }

    /** The group keeps the twincodes of its conversation's members ("members"). */
    private void saveMembers(GroupDescriptor descriptor) {

        ContactInfo group = (ContactInfo) descriptor.group;
        StringBuilder members = new StringBuilder();
        for (UUID memberId : descriptor.getConversations().keySet()) {
            members.append(members.length() > 0 ? "," : "").append(memberId);
        }
        synchronized (group) {
            if (group.attributes == null) {
                group.attributes = new java.util.HashMap<>();
            }
            group.attributes.put("members", members.toString());
        }
        ((RepositoryService) this.handler).updateObject(group, (errorCode, saved) -> {
        });
    }

    /**
     * The group of the twincode, its conversation loaded; null when we are in no such group.
     */
    public GroupDescriptor findGroup(UUID groupTwincodeId) {

        GroupDescriptor group = loadGroup(groupTwincodeId);
        if (group == null) {
            for (Object object : ((RepositoryService) this.handler).listObjects(GroupFactory.DESCRIPTOR.uuid)) {
                ContactInfo candidate = (ContactInfo) object;
                if (candidate.getTargetInfo() != null && groupTwincodeId.equals(candidate.getTargetInfo().twincodeId)) {
                    return (GroupDescriptor) this.schema.conversationStore.getConversation(candidate);
                }
            }
        }
        return group;
    }

    /**
     * An invitation's row keeps the group's twincode as its recipient, the group's name and the
     * invitation's status; a shared twincode's row keeps its twincode as its recipient, its schema
     * and whether it may be copied.
     */
    public static void writeInvitation(ContentValues values, Descriptor descriptor) {

        if (descriptor instanceof GroupInvitationDescriptor) {
            GroupInvitationDescriptor invitation = (GroupInvitationDescriptor) descriptor;
            values.put("descriptorType", DescriptorType.INVITATION_DESCRIPTOR.ordinal());
            values.put("content", invitation.name);
            values.put("sentTo", String.valueOf(invitation.groupTwincodeId));
            values.put("value", invitation.status);
        } else if (descriptor instanceof ParticipantRecord) {
            ParticipantRecord share = (ParticipantRecord) descriptor;
            values.put("descriptorType", DescriptorType.TWINCODE_DESCRIPTOR.ordinal());
            values.put("content", String.valueOf(share.twincodeInboundId));
            values.put("sentTo", String.valueOf(share.twincodeOutboundId));
            values.put("value", share.creator ? 1 : 0);
        }
    }

    public static ParticipantRecord readTwincode(ObjectDescriptor row, String twincodeId, int copyAllowed) {

        return new ParticipantRecord(row, UUID.fromString(twincodeId), UUID.fromString(row.description), copyAllowed != 0);
    }

    public static GroupInvitationDescriptor readInvitation(ObjectDescriptor row, String groupTwincodeId, int status) {

        // The group's twincode stands for the member who invited too, as it does in the invitations that we send.
        UUID group = UUID.fromString(groupTwincodeId);
        GroupInvitationDescriptor invitation = new GroupInvitationDescriptor(row, group, group, null, row.description, 0);
        invitation.peerTwincodeOutboundId = group;
        invitation.status = status;
        return invitation;
    }

    /**
     * The conversation of the channel; its row is made first when it has none.
     */
    public ConversationEvent getConversation(Profile channel) {

        return this.schema.conversationStore.getConversation(channel.getId());
    }

    /**
     * Keeps the annotations that a member gave the descriptor in place of those it gave before;
     * true, with each new one in updates (to the member), when they changed.
     */
    public boolean mergeRecords(Descriptor descriptor, UUID memberId, List<AnnotationEntry> reactions, Map updates) {

        String[] args = {Long.toString(descriptor.conversationId), Long.toString(descriptor.descriptorId.id), memberId.toString()};
        java.util.HashSet<AnnotationEntry> before = new java.util.HashSet<>();
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT kind, value FROM annotation WHERE cid=? AND descriptor=? AND peerTwincodeOutbound=?", args)) {
            while (cursor.moveToNext()) {
                before.add(new AnnotationEntry(ReactionType.values()[cursor.getInt(0)], cursor.getLong(1)));
            }
        }
        if (before.equals(new java.util.HashSet<>(reactions))) {
            return false;
        }
        try (Transaction transaction = openSession()) {
            transaction.delete("annotation", "cid=? AND descriptor=? AND peerTwincodeOutbound=?", args);
            for (AnnotationEntry reaction : reactions) {
                ContentValues values = new ContentValues();
                values.put("cid", descriptor.conversationId);
                values.put("descriptor", descriptor.descriptorId.id);
                values.put("kind", reaction.type.ordinal());
                values.put("value", reaction.value);
                values.put("creationDate", System.currentTimeMillis());
                values.put("peerTwincodeOutbound", memberId.toString());
                transaction.insert("annotation", values);
                if (!before.contains(reaction)) {
                    updates.put(reaction, memberId);
                }
            }
            transaction.commit();
        }
        this.schema.conversationStore.onAnnotationsChanged(descriptor);
        return true;
    }
}
