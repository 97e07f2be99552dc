package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The answer to a join-group request: the twincode the join was addressed to, the status of the
 * join, the group's sequence and the members (EntryRecord) that the joining peer is to know.
 */
public final class GroupRequest extends IQBase {

    public static final ExtendedTypeSerializer SERIALIZER = new ExtendedTypeSerializer(LeaveGroupIq.GROUP_SCHEMA_ID, 1, GroupRequest.class, (byte) 1);

    public final String joinedTo;
    public final int status;
    public final long sequence;
    public final List<EntryRecord> members;

    public GroupRequest(long requestId, String from, String to, String joinedTo, int majorVersion, int minorVersion,
                        int status, long sequence, List<EntryRecord> members) {
        super(from, to, requestId, "on-join-group", majorVersion, minorVersion);
        this.joinedTo = joinedTo;
        this.status = status;
        this.sequence = sequence;
        this.members = members;
    }

    /**
     * The packet in the given version: the frame mark, the IQ header through the serializer, then
     * the answer's fields; the members as the record codec writes its entries.
     */
    public byte[] toPacket(ActionDispatcher serializer, int majorVersion, int minorVersion) throws CodecException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
        ProtocolHelper encoder = new ProtocolHelper(output);
        encoder.writeRaw(0, 1, PacketHeader.DEFAULT);
        SERIALIZER.serialize(serializer, encoder, new IQBase(this, requestId, action, majorVersion, minorVersion));
        encoder.writeString(joinedTo);
        encoder.writeVarIntRaw(status);
        encoder.writeLong(sequence);
        if (members == null) {
            encoder.writeVarIntRaw(0);
        } else {
            encoder.writeLength(members.size(), 4096);
            for (EntryRecord member : members) {
                encoder.writeUUID(member.id);
                encoder.writeVarLong(member.timestamp);
                encoder.writeOptionalString(member.name);
            }
        }
        return output.toByteArray();
    }
}
