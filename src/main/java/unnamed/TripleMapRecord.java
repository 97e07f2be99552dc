package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Triples of ids grouped under the id they belong to.
 */
public final class TripleMapRecord extends BinaryPacketIQ {

    public final HashMap<UUID, ArrayList<UuidTriple>> map;

    public TripleMapRecord(BaseCodec codec, BinaryPacketIQ packet, HashMap<UUID, ArrayList<UuidTriple>> map) {
        super(codec, packet);
        this.map = map;
    }
}
