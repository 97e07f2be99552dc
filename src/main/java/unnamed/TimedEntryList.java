package unnamed;

import java.util.ArrayList;

/**
 * A list of labelled entries, each with its type and first and last times.
 */
public final class TimedEntryList extends BinaryPacketIQ {

    public final ArrayList entries;

    public TimedEntryList(BaseCodec codec, BinaryPacketIQ packet, ArrayList entries) {
        super(codec, packet);
        this.entries = entries;
    }
}
