/*
 * Immutable BinaryPacketIQ built from a codec and another packet, carrying an int index and a long
 * timestamp. appendFields adds nothing, and toString returns an empty string.
 */
package unnamed;

public final class IndexedTimestampEvent extends BinaryPacketIQ
{
    public final int index;
    public final long timestamp;
    
    public IndexedTimestampEvent(final RecordCodec codec, final BinaryPacketIQ binaryPacketIQ, final int index, final long timestamp) {
        super(codec, binaryPacketIQ);
        this.index = index;
        this.timestamp = timestamp;
    }
    
    @Override
    public final void appendFields(final StringBuilder sb) {
    }
    
    @Override
    public final String toString() {
        return "";
    }
}
