/*
 * Carries a join-group request in one of two forms: group id, member id and timestamp, or a group
 * invitation descriptor. The fields of the form not in use are null, or 0 for the timestamp. Each
 * form has two constructors, one that takes the header values and names the request "join-group",
 * and one that copies them from an existing IQBase.
 */
package unnamed;

import java.util.UUID;

public final class JoinGroupIQ extends IQBase {
    /**
     * Serializer that ties this class to OptionalRefRecord.SCHEMA_ID, with 1 as its second
     * argument.
     */
    public static final DescriptorSerializer PROVIDER = new DescriptorSerializer(OptionalRefRecord.SCHEMA_ID, 1, JoinGroupIQ.class, (byte)1);
    public final UUID groupId;
    public final UUID memberId;
    public final long timestamp;
    public final GroupInvitationDescriptor invitation;

    public JoinGroupIQ(String fromJid, String toJid, long id, int majorVersion, int minorVersion, UUID groupId, UUID memberId, long timestamp) {
        super(fromJid, toJid, id, "join-group", majorVersion, minorVersion);
        this.groupId = groupId;
        this.memberId = memberId;
        this.invitation = null;
        this.timestamp = timestamp;
    }

    public JoinGroupIQ(String fromJid, String toJid, long id, int majorVersion, int minorVersion, GroupInvitationDescriptor invite) {
        super(fromJid, toJid, id, "join-group", majorVersion, minorVersion);
        this.invitation = invite;
        this.memberId = null;
        this.groupId = null;
        // A timestamp of 0 means this request carries an invitation instead of ids.
        this.timestamp = 0L;
    }

    public JoinGroupIQ(IQBase base, GroupInvitationDescriptor invite) {
        super(base);
        this.invitation = invite;
        this.groupId = null;
        this.memberId = null;
        this.timestamp = 0L;
    }

    public JoinGroupIQ(IQBase base, UUID groupId, UUID memberId, long timestamp) {
        super(base);
        this.invitation = null;
        this.memberId = memberId;
        this.groupId = groupId;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The output starts with a "JoinGroupIQ" line, followed by whatever appendFields writes.
        sb.append("JoinGroupIQ\n");
        appendFields(sb);
        return sb.toString();
    }
}
