package unnamed;

import java.util.ArrayList;

/**
 * A list of named value maps, each with its time.
 */
public final class MapRecord extends BinaryPacketIQ {

    public final ArrayList map;

    public MapRecord(BaseCodec codec, long requestId, ArrayList map) {
        super(codec, requestId);
        this.map = map;
    }
}
