package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A request that gives the members of a group session their permissions: the session, the group
 * twincode and one record per member.
 */
public final class SetPermissionsRequest extends BinaryPacketIQ {

    public final UUID sessionId;
    public final UUID twincodeId;
    public final ArrayList<PermissionRecord> records;

    public SetPermissionsRequest(BaseCodec codec, long requestId, UUID sessionId, UUID twincodeId, ArrayList<PermissionRecord> records) {
        super(codec, requestId);
        this.sessionId = sessionId;
        this.twincodeId = twincodeId;
        this.records = records;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" sessionId=");
        sb.append(sessionId);
        sb.append(" twincodeId=");
        sb.append(twincodeId);
        sb.append(" records=");
        sb.append(records.size());
    }
}
