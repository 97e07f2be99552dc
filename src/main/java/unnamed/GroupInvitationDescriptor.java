package unnamed;

import java.util.UUID;

/**
 * A descriptor that invites to a group: the group twincode, who invited, who joined with it, its
 * status and the permissions it grants. The field names are the ones the codecs and handlers of
 * each format read; the constructors fill every name of a value.
 */
public final class GroupInvitationDescriptor extends Descriptor {

    public static final UUID SCHEMA_ID = UUID.fromString("e60ef1e3-1f56-409a-b59d-d2188178899a");

    public static final TypedObjectSerializer SERIALIZER = new TypedObjectSerializer(SCHEMA_ID, 1, GroupInvitationDescriptor.class, (byte) 4);

    // The invitation as the descriptor codec carries it.
    public UUID contactId;
    public UUID replyToId;
    public String replyTo;
    public int flags;

    // The invitation as the group packets carry it.
    public DescriptorId descriptor;
    public DescriptorId header;
    public UUID twincodeId;
    public String subject;
    public String content;
    public String textContent;
    public long createdAt;
    public long updatedAt;

    // The group, the people involved and the state of the invitation.
    public UUID groupId;
    public UUID groupTwincodeId;
    public UUID inviterTwincodeId;
    public UUID invitedBy;
    public UUID joinedTwincodeId;
    public UUID peerTwincodeId;
    public UUID peerTwincodeOutboundId;
    public UUID avatarId;
    public String name;
    public int status;
    public long permissions;

    /**
     * The invitation read after the common part of another descriptor: the group, the invitation,
     * the member who answers it, the group name and the flags.
     */
    public GroupInvitationDescriptor(Descriptor descriptor, UUID contactId, UUID invitationId, UUID replyToId, String replyTo, int flags) {

        super(descriptor);

        this.contactId = contactId;
        this.invitationId = invitationId;
        this.groupTwincodeId = contactId;
        this.groupId = contactId;
        this.peerTwincodeOutboundId = contactId;
        this.replyToId = replyToId;
        this.joinedTwincodeId = replyToId;
        this.replyTo = replyTo;
        this.name = replyTo;
        this.flags = flags;
        this.descriptor = this.descriptorId;
        this.header = this.descriptorId;
        // The same invitation as the group packet names it.
        this.twincodeId = contactId;
        this.inviterTwincodeId = this.invitedBy = invitationId;
        this.subject = replyTo;
    }

    /**
     * The invitation as a group packet carries it: its id, the group twincode, who sent it, the
     * group name, the text and its times and flags.
     */
    public GroupInvitationDescriptor(DescriptorId descriptorId, UUID twincodeId, UUID twincodeOutboundId, String subject, String content,
                             long createdAt, long updatedAt, long flags) {

        super(descriptorId, createdAt, 0L, null, null);

        this.descriptor = descriptorId;
        this.header = descriptorId;
        this.twincodeId = twincodeId;
        this.groupTwincodeId = twincodeId;
        this.groupId = twincodeId;
        this.peerTwincodeOutboundId = twincodeId;
        this.twincodeOutboundId = twincodeOutboundId;
        this.inviterTwincodeId = twincodeOutboundId;
        this.invitedBy = twincodeOutboundId;
        this.subject = subject;
        this.name = subject;
        this.content = content;
        this.textContent = content;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.updatedTimestamp = updatedAt;
        this.flags = (int) flags;
        // The same invitation as the invite-group packet names it.
        this.contactId = twincodeId;
        this.invitationId = twincodeOutboundId;
        this.replyTo = subject;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.INVITATION_DESCRIPTOR;
    }

    @Override
    public int getFlags() {

        return flags;
    }

    @Override
    public void appendTo(StringBuilder stringBuilder) {

        super.appendTo(stringBuilder);
        stringBuilder.append(" groupTwincodeId=").append(groupTwincodeId).append('\n');
        stringBuilder.append(" name=").append(name).append('\n');
        stringBuilder.append(" status=").append(status).append('\n');
    }

    /** The invitation read by the serializer, written back in its place. */
    public UUID invitationId;
}
