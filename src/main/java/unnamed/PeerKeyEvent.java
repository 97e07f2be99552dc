/*
 * DeleteIQ subtype that adds a twincode UUID and a public key string to the values handed to
 * DeleteIQ. appendTo extends the parent's text with both values, while toString itself returns an
 * empty string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class PeerKeyEvent extends DeleteIQ
{
    public final UUID twincodeId;
    public final String publicKey;
    
    public PeerKeyEvent(final RecordSerializer serializer, final BinaryPacketIQ binaryPacketIQ, final UUID twincodeId, final long requestId, final ArrayList list,
            final byte[] array, final String publicKey) {
        super(serializer, binaryPacketIQ, requestId, list, array);
        this.twincodeId = twincodeId;
        this.publicKey = publicKey;
    }
    
    @Override
    public final void appendTo(final StringBuilder sb) {
        super.appendTo(sb);
        sb.append(" twincodeId=");
        sb.append(this.twincodeId);
        sb.append(" publicKey=");
        sb.append(this.publicKey);
    }
    
    @Override
    public final String toString() {
        return "";
    }
}
