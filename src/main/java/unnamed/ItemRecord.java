package unnamed;

import java.util.UUID;

/**
 * A named item of a twincode, with the peer twincode it is shared with and its status (1 to 3).
 */
public final class ItemRecord extends BinaryPacketIQ {

    public final UUID twincodeId;
    public final String name;
    public final UUID peerTwincodeId;
    public final int status;

    // The name and the twincode under the names that the call handler reads.
    public final String label;
    public final UUID peerId;

    public ItemRecord(BaseCodec codec, long requestId, UUID twincodeId, String name, UUID peerTwincodeId, int status) {

        super(codec, requestId);

        this.twincodeId = twincodeId;
        this.name = name;
        this.peerTwincodeId = peerTwincodeId;
        this.status = status;
        this.label = name;
        this.peerId = twincodeId;
    }

    @Override
    public void appendFields(StringBuilder stringBuilder) {

        super.appendFields(stringBuilder);
        stringBuilder.append(" twincodeId=");
        stringBuilder.append(twincodeId);
        stringBuilder.append(" name=");
        stringBuilder.append(name);
        stringBuilder.append(" peerTwincodeId=");
        stringBuilder.append(peerTwincodeId);
        stringBuilder.append(" status=");
        stringBuilder.append(status);
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ItemRecord[");
        appendFields(stringBuilder);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
