/*
 * Immutable BinaryPacketIQ that holds a twincode UUID and an int value next to its request id.
 * appendFields adds nothing, and toString returns an empty string.
 */
package unnamed;

import java.util.UUID;

public final class PeerTwincodeEvent extends BinaryPacketIQ
{
    public final UUID twincodeId;
    public final int value;
    
    public PeerTwincodeEvent(final BaseCodec codec, final long requestId, final UUID twincodeId, final int value) {
        super(codec, requestId);
        this.twincodeId = twincodeId;
        this.value = value;
    }
    
    @Override
    public final void appendFields(final StringBuilder sb) {
    }
    
    @Override
    public final String toString() {
        return "";
    }
}
