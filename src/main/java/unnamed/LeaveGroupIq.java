/*
 * Builds the request message for leaving a group, naming the group and the member, on top of
 * IQBase. SERIALIZER ties the class to the group schema id with version 1. toString writes a
 * LeaveGroupIQ header followed by the base fields that appendTo adds.
 */
package unnamed;

import java.util.UUID;

public final class LeaveGroupIq extends IQBase {
    public static final UUID GROUP_SCHEMA_ID = UUID.fromString("fae66d0a-ce05-423d-b5fa-6019b24ea924");

    public static final DescriptorSerializer SERIALIZER = new DescriptorSerializer(
            GROUP_SCHEMA_ID, 1, LeaveGroupIq.class, (byte) 2);

    public final UUID groupId;
    public final UUID memberId;

    //
    // Constructors
    //

    public LeaveGroupIq(String from, String to, long requestId, int majorVersion, int minorVersion,
                        UUID groupId, UUID memberId) {

        // Fixes the request type to leave-group; the second constructor instead copies every base
        // field from an existing IQ.
        super(from, to, requestId, "leave-group", majorVersion, minorVersion);

        this.groupId = groupId;
        this.memberId = memberId;
    }

    public LeaveGroupIq(IQBase base, UUID groupId, UUID memberId) {
        super(base);

        this.groupId = groupId;
        this.memberId = memberId;
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("LeaveGroupIQ\n");
        appendTo(stringBuilder);

        return stringBuilder.toString();
    }
}
