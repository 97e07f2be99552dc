package unnamed;

import java.util.UUID;

/**
 * Request for an "invite-group" action: the invitation to the group, as a conversation item.
 */
public final class InviteGroupIQ extends IQBase {

    public static final UUID SCHEMA_ID = UUID.fromString("2b7e4c1d-9f3a-4e52-8d6b-1a0c5e7f9b34");

    public static final DescriptorSerializer SERIALIZER = new DescriptorSerializer(SCHEMA_ID, 1, InviteGroupIQ.class, (byte) 0);

    public final GroupInvitationDescriptor conversationItem;

    public InviteGroupIQ(String from, String to, long requestId, int majorVersion, int minorVersion,
                         GroupInvitationDescriptor conversationItem) {
        super(from, to, requestId, "invite-group", majorVersion, minorVersion);
        this.conversationItem = conversationItem;
    }

    /**
     * Reuses the header fields of an existing request and only adds the invitation.
     */
    public InviteGroupIQ(IQBase iq, GroupInvitationDescriptor conversationItem) {
        super(iq);
        this.conversationItem = conversationItem;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" conversationItem=");
        sb.append(conversationItem);
        sb.append("\n");
    }
}
