/*
 * Pending-operation base that carries sender and receiver UUIDs, plus a static encoder for a
 * versioned binary request. serializeRequest writes version 1 with the target id, twincode id and
 * timestamp. It writes version 2 when an invite URI is given, appending the URI text, an optional
 * UUID and an optional invitation code.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Base class for pending operations that carry a sender and a receiver twincode identifier.
 */
public abstract class UuidPayloadIq extends PendingOperation {
    final static public UUID SCHEMA_ID = UUID.fromString("493e6d32-a023-455a-9952-c76162c319c9");

    /**
     * Both ids stay null when either of the first two constructors is used.
     */
    public UUID senderId = null;
    public UUID receiverId = null;

    public UuidPayloadIq(long id, @NonNull SyncOperation actionType, @NonNull TableRowId conversationId, long timestamp, long sourceId) {

        super(id, actionType, conversationId, timestamp, sourceId);
    }

    public UuidPayloadIq(@NonNull SyncOperation actionType, @NonNull MemberConversation groupMember, @NonNull Descriptor attachment) {

        super(actionType, groupMember, attachment);
    }

    /**
     * Serializes the request, returns null when a twincode id is missing or the serialization fails.
     */
    public static byte[] serializeRequest(UUID targetTwincodeId, UUID twincodeId, long timestamp, BinaryOrText inviteUri, UUID twincodeUuid, String invitationCode) {

        if (targetTwincodeId == null || twincodeId == null) {

            return null;
        }

        try {

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            BinaryEncoder binaryEncoder = new BinaryEncoder(outputStream);

            // The leading int is 1 without an invite URI and 2 with one, so the three trailing
            // fields are present only in version 2.
            binaryEncoder.writeInt(inviteUri == null ? 1 : 2);
            binaryEncoder.writeUUID(targetTwincodeId);
            binaryEncoder.writeUUID(twincodeId);
            binaryEncoder.writeLong(timestamp);

            if (inviteUri != null) {

                // twincodeUuid and invitationCode are written only inside this branch, so a null
                // inviteUri drops them even when they are set.
                binaryEncoder.writeString(inviteUri.toText());
                binaryEncoder.writeOptionalUUID(twincodeUuid);
                binaryEncoder.writeOptionalString(invitationCode);
            }

            return outputStream.toByteArray();
        } catch (Exception exception) {
            return null;
        }
    }

    public UuidPayloadIq(@NonNull SyncOperation actionType, @NonNull MemberConversation groupMember, @NonNull UUID senderId, @NonNull UUID receiverId) {

        super(actionType, groupMember);

        this.senderId = senderId;
        this.receiverId = receiverId;
    }
}
