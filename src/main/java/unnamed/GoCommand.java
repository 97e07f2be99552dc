/*
 * Request that sends a group invitation through the pending request passed to onPreCheck, or
 * withdraws one when the operation type is WITHDRAW_INVITE_GROUP. The group invitation descriptor
 * is looked up by sourceId on first use and cached in resolvedRecord, and a missing or invalid
 * descriptor yields EXPIRED. A fresh request id is recorded as sentTime. The message is then sent
 * either as a ConfigurationPacket or as an IQ serialized into bytes, and a successful send returns
 * QUEUED.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class GoCommand extends UuidPayloadIq {
    public GroupInvitationDescriptor resolvedRecord;

    public GoCommand(long sequenceNumber, SyncOperation type, MemberConversation member, long timestamp, long sourceId) {
        super(sequenceNumber, type, member.conversationId, timestamp, sourceId);
        this.resolvedRecord = null;
    }

    @Override // unnamed.UuidPayloadIq
    public final byte[] getBytes() {
        return null;
    }

    @Override // unnamed.UuidPayloadIq
    public final ErrorCode onPreCheck(IqEnvelope pendingRequest) throws CodecException {
        byte[] prefix = PacketHeader.DEFAULT;
        ErrorCode expired = ErrorCode.EXPIRED;
        ErrorCode queued = ErrorCode.QUEUED;
        GroupInvitationDescriptor item = this.resolvedRecord;
        // Cached after the first lookup, so a later precheck reuses the same descriptor, though
        // its validity is still checked every time.
        if (item == null) {
            Descriptor descriptor = pendingRequest.findDescriptor(this.sourceId);
            // A missing descriptor, or one of another type, fails the instanceof test and expires
            // the request.
            if (!(descriptor instanceof GroupInvitationDescriptor)) {
                return expired;
            }
            item = (GroupInvitationDescriptor) descriptor;
            this.resolvedRecord = item;
        }
        if (!pendingRequest.isValid(item)) {
            return expired;
        }
        long requestId = pendingRequest.nextRequestId();
        // sentTime holds the request id, not a clock reading.
        this.sentTime = requestId;
        if (this.type == SyncOperation.WITHDRAW_INVITE_GROUP) {
            int major = pendingRequest.getMajorVersion();
            int minor = pendingRequest.getMinorVersion(major);
            RevokeInviteGroupIQ revokeInviteGroupIQ = new RevokeInviteGroupIQ(pendingRequest.connection.getSenderId(), pendingRequest.connection.getReceiverId(), requestId, major, minor, item);
            ActionDispatcher actionDispatcher = pendingRequest.dispatcher;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            ProtocolHelper binaryEncoder = new ProtocolHelper(byteArrayOutputStream);
            // The PacketHeader.DEFAULT prefix is written ahead of the serialized body.
            binaryEncoder.writeRaw(0, 1, prefix);
            // Only major 2 with minor 7 or higher is encoded. Version 2.6, and any other major,
            // reach the unsupported-operation call.
            if (major == 2 && minor >= 7) {
                RevokeInviteGroupIQ.SERIALIZER.serialize(actionDispatcher, binaryEncoder, revokeInviteGroupIQ);
                pendingRequest.sendBytes(11, byteArrayOutputStream.toByteArray());
                return queued;
            }
            WavExtractorsFactory.throwUnsupportedOp("Need 2.7 version at least");
            return null;
        }
        // With capability 18 the descriptor is sent as a ConfigurationPacket on code 7, the same
        // code the InviteGroupIQ bytes use below, without any version check.
        if (pendingRequest.hasCapability(18)) {
            pendingRequest.sendPacket(7, new ConfigurationPacket(ConfigurationPacket.SERIALIZER, requestId, item));
            return queued;
        }
        int major = pendingRequest.getMajorVersion();
        int minor = pendingRequest.getMinorVersion(major);
        InviteGroupIQ inviteGroupIQ = new InviteGroupIQ(pendingRequest.connection.getSenderId(), pendingRequest.connection.getReceiverId(), requestId, major, minor, item);
        ActionDispatcher actionDispatcher = pendingRequest.dispatcher;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        ProtocolHelper binaryEncoder = new ProtocolHelper(byteArrayOutputStream);
        binaryEncoder.writeRaw(0, 1, prefix);
        if (major == 2 && minor >= 7) {
            InviteGroupIQ.SERIALIZER.serialize(actionDispatcher, binaryEncoder, inviteGroupIQ);
            pendingRequest.sendBytes(7, byteArrayOutputStream.toByteArray());
            return queued;
        }
        WavExtractorsFactory.throwUnsupportedOp("Need 2.7 version at least");
        return null;
    }

    @Override // unnamed.BinaryPacketIQ
    public final String toString() {
        return "Go";
    }

    public GoCommand(SyncOperation type, MemberConversation target, GroupInvitationDescriptor item) {
        super(type, target, item);
    }
}
