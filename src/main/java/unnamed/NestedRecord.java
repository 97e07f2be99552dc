/*
 * Wraps one TimedData, tied through the superclass to its codec and packet.
 */
package unnamed;

/**
 * Counts of a period.
 */
public final class NestedRecord extends BinaryPacketIQ {

    public final TimedData data;

    public NestedRecord(BaseCodec codec, BinaryPacketIQ packet, TimedData data) {
        super(codec, packet);
        this.data = data;
    }
}
