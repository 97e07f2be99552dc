/*
 * Carries a list of IdTimestamp entries alongside the BinaryPacketIQ fields taken from packet,
 * built with a codec.
 */
package unnamed;

import java.util.List;

/**
 * A list of numbered times.
 */
public final class IdTimestampList extends BinaryPacketIQ {

    public final List<IdTimestamp> entries;

    public IdTimestampList(BaseCodec codec, BinaryPacketIQ packet, List<IdTimestamp> entries) {
        super(codec, packet);
        this.entries = entries;
    }
}
