package unnamed;

import java.util.ArrayList;

/**
 * A list of object ids, each with its time.
 */
public final class TimedIdList extends BinaryPacketIQ {

    public final ArrayList<TimedId> items;

    public TimedIdList(BaseCodec codec, BinaryPacketIQ packet, ArrayList<TimedId> items) {
        super(codec, packet);
        this.items = items;
    }
}
