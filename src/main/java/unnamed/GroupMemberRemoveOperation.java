/*
 * Runs a leave-group or roster-remove request for a conversation member, identified by the two
 * UUIDs senderId and receiverId. The first constructor rebuilds a stored operation from bytes, and
 * getBytes packs the ids for storage. onPreCheck encodes a LeaveGroupIq for peers on protocol 2.7
 * or later and sends it through the envelope. execute starts either the group service's
 * removeMember or a conversation leave invocation, each with a callback, and reports QUEUED.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.MemberConversation.DescriptorType;

public final class GroupMemberRemoveOperation extends UuidPayloadIq {

    public GroupMemberRemoveOperation(long id, @NonNull SyncOperation type, @NonNull TableRowId conversationId, long timestamp, long sourceId, @Nullable byte[] bytes) {

        super(id, type, conversationId, timestamp, sourceId);
        // The bytes hold a major version int followed by the two UUIDs. The ids are read only for
        // versions 1 and 2, and any decode failure is swallowed, so the ids keep whatever the base
        // constructor gave them.
        if (bytes != null) {

            try {
                final ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                final BinaryDecoder binaryDecoder = new BinaryDecoder(inputStream);
                int majorVersion = binaryDecoder.readInt();

                if (majorVersion == 1 || majorVersion == 2) {
                    senderId = binaryDecoder.readUUID();
                    receiverId = binaryDecoder.readUUID();
                }
            } catch (Exception exception) {
                // Do nothing.
            }
        }
    }

    public GroupMemberRemoveOperation(@NonNull SyncOperation type, @NonNull MemberConversation member, @NonNull UUID groupTwincodeId, @NonNull UUID memberTwincodeId){

        super(type, member, groupTwincodeId, memberTwincodeId);
    }

    @Nullable
    @Override
    public final ErrorCode onPreCheck(@NonNull IqEnvelope iqEnvelope) throws SerializerException {

        final DescriptorType lastDescriptorType = iqEnvelope.conversation.getDescriptorType();
        // A last descriptor of kind 2 that names receiverId as its twincode marks the request
        // EXPIRED before anything is encoded.
        if (lastDescriptorType != null && lastDescriptorType.getKind() == 2 && lastDescriptorType.getTwincodeId().equals(receiverId)) {
            return ErrorCode.EXPIRED;
        }

        final UUID groupTwincodeId = this.senderId;
        final UUID memberTwincodeId = this.receiverId;
        // Both ids are needed to build the request; a missing one yields BAD_REQUEST.
        if (groupTwincodeId == null || memberTwincodeId == null) {

            return ErrorCode.BAD_REQUEST;
        }

        final int majorVersion = iqEnvelope.getMajorVersion();
        final int minorVersion = iqEnvelope.getMinorVersion(majorVersion);
        final boolean withHeader = iqEnvelope.withHeader;
        // A fresh request id is stored in sentTime and carried inside the LeaveGroupIq.
        sentTime = iqEnvelope.newRequestId();
        final LeaveGroupIq leaveGroupIq = new LeaveGroupIq(iqEnvelope.conversation.getSourceId(), iqEnvelope.conversation.getTargetId(), sentTime, majorVersion, minorVersion, groupTwincodeId, memberTwincodeId);

        final ActionDispatcher serializerFactory = iqEnvelope.serializerFactory;
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        ProtocolHelper binaryEncoder;
        // With a header, the encoder first writes PacketHeader.DEFAULT as a raw prefix; without
        // one, a plain BinaryEncoder is used.
        if (withHeader) {

            binaryEncoder = new ProtocolHelper(outputStream);
            binaryEncoder.writeRaw(0, 1, PacketHeader.DEFAULT);
        } else {
            binaryEncoder = new BinaryEncoder(outputStream);
        }

        // Only major version 2 with minor 7 or above is encoded and sent. So 2.7 and 2.9 pass,
        // while 2.6 or 3.0 fall through to throwUnsupportedOp and a null result.
        if (majorVersion == 2 && minorVersion >= 7) {

            LeaveGroupIq.SERIALIZER.write(serializerFactory, binaryEncoder, leaveGroupIq);

            iqEnvelope.send(9, outputStream.toByteArray());
            return ErrorCode.QUEUED;
        }

        WavExtractorsFactory.throwUnsupportedOp("Need 2.7 version at least");
        return null;
    }

    @NonNull
    @Override
    public final ErrorCode execute(@NonNull ConversationServiceImpl conversationService, @NonNull MemberConversation owner) {

        final SyncOperation invokeRosterRemove = SyncOperation.INVOKE_ROSTER_REMOVE;
        // Only the two invoke types do any work; any other type is reported as SUCCESS at once.
        if (this.type == SyncOperation.INVOKE_LEAVE_GROUP || this.type == invokeRosterRemove) {

            final ErrorCode expired = ErrorCode.EXPIRED;
            final ErrorCode queued = ErrorCode.QUEUED;

            final GroupContext group = conversationService.groupContext;
            if (this.type == invokeRosterRemove) {

                final UUID groupTwincodeId = this.senderId;
                final UUID memberTwincodeId = this.receiverId;
                if (groupTwincodeId != null && memberTwincodeId != null) {

                    // sentTime takes the next value of the shared request counter before the
                    // service call starts.
                    sentTime = group.evroren.requestCounter.incrementAndGet();
                    ((GroupService) group.groupService).removeMember(groupTwincodeId, memberTwincodeId, new DispatchCallback(group, this, owner, (byte) 21));

                    return queued;
                }

            } else {

                final Connection2 connection = owner.getConnection();
                final Connection2 peerConnection = owner.getPeerConnection();
                final UUID groupTwincodeId = this.senderId;
                final UUID memberTwincodeId = this.receiverId;
                // Both connections and both ids must be present; otherwise nothing is invoked and
                // the result is EXPIRED.
                if (peerConnection != null && connection != null && groupTwincodeId != null && memberTwincodeId != null) {

                    // The leave invocation carries the two ids as UUID attributes named
                    // groupTwincodeId and memberTwincodeId.
                    final ArrayList attributes = new ArrayList<>(2);
                    UuidAttribute.add(attributes, "groupTwincodeId", groupTwincodeId);
                    UuidAttribute.add(attributes, "memberTwincodeId", memberTwincodeId);

                    sentTime = group.evroren.requestCounter.incrementAndGet();
                    ((ConversationServiceImpl) group.conversationService).invoke(connection, connection, peerConnection, 1, "evroren::conversation::leave", attributes, new LeaveGroupCallback(group, this, groupTwincodeId, memberTwincodeId, owner, (byte) 5));

                    return queued;
                }
            }

            return expired;
        }

        return ErrorCode.SUCCESS;
    }

    @NonNull
    @Override
    public final byte[] getBytes() {

        return UuidPayloadIq.serializeRequest(senderId, receiverId, 0L, null, null, null);
    }

    @NonNull
    @Override
    public final String toString() {

        return "Go";
    }
}
