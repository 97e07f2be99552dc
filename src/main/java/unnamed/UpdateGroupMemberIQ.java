/*
 * A request packet carrying a group id, a member id and a sequence number on top of the IQBase
 * header. It is built either from raw header values, always under the name update-group-member, or
 * by taking the header of another IQBase; the three payload fields are final.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Update group member IQ.
 */
public final class UpdateGroupMemberIQ extends IQBase {

    /**
     * Created once when the class loads and shared by every use; it is handed this class object.
     */
    public static final DescriptorSerializer SERIALIZER = new DescriptorSerializer(
            TwincodeRecord.ID, 1, UpdateGroupMemberIQ.class, (byte) 0x0d);

    public final UUID groupId;
    public final UUID memberId;
    public final long sequence;

    public UpdateGroupMemberIQ(@NonNull String schemaId, @NonNull String schemaVersion, long requestId,
                               int requestSize, int responseSize, @NonNull UUID groupId,
                               @NonNull UUID memberId, long sequence) {

        super(schemaId, schemaVersion, requestId, "update-group-member", requestSize, responseSize);

        this.groupId = groupId;
        this.memberId = memberId;
        this.sequence = sequence;
    }

    /**
     * The header comes from objectIQ; groupId, memberId and sequence come only from the arguments.
     */
    public UpdateGroupMemberIQ(@NonNull IQBase objectIQ, @NonNull UUID groupId, @NonNull UUID memberId, long sequence) {

        super(objectIQ);

        this.groupId = groupId;
        this.memberId = memberId;
        this.sequence = sequence;
    }

    @Override
    @NonNull
    public String toString() {

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UpdateGroupMemberIQ");
        stringBuilder.append("\n");
        appendFields(stringBuilder);

        return stringBuilder.toString();
    }
}
