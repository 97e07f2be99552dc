package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Sends the join-group of an invitation that we accepted to the contact who invited us: the
 * invitation, with our twincode in the group as its joined one.
 */
public final class JoinGroupOperation extends PendingOperation {

    public final GroupInvitationDescriptor invitation;

    public JoinGroupOperation(MemberConversation inviter, GroupInvitationDescriptor invitation) {
        super(SyncOperation.JOIN_GROUP, inviter, invitation);
        this.invitation = invitation;
    }

    @Override
    public ErrorCode onPreCheck(IqEnvelope envelope) throws CodecException {
        // The request id is kept in sentTime, as the other operations keep it, and the packet carries it.
        long requestId = envelope.newRequestId();
        this.sentTime = requestId;
        int major = envelope.getMajorVersion();
        JoinGroupIQ iq = new JoinGroupIQ(envelope.connection.getSourceId(), envelope.connection.getTargetId(), requestId, major,
                envelope.getMinorVersion(major), this.invitation);
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
        ProtocolHelper writer = new ProtocolHelper(output);
        writer.writeRaw(0, 1, PacketHeader.DEFAULT);
        JoinGroupIQ.PROVIDER.serialize(envelope.serializerFactory, writer, iq);
        envelope.sendBytes(ObjectOperation.PACKET_TYPE, output.toByteArray());
        return ErrorCode.QUEUED;
    }
}
