/*
 * Pairs a base packet built by the codec with the list of period counts it carried.
 */
package unnamed;

import java.util.List;

/**
 * A list of counted periods.
 */
public final class StatListRecord extends BinaryPacketIQ {

    public final List<StatEntry> entries;

    public StatListRecord(BaseCodec codec, BinaryPacketIQ packet, List<StatEntry> entries) {
        super(codec, packet);
        this.entries = entries;
    }
}
