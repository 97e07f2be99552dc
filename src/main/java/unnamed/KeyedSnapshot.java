/*
 * Binary IQ packet holding an id and the keys of a map given at construction.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

public final class KeyedSnapshot extends BinaryPacketIQ {
    public final long id;
    public final Set keys;

    public KeyedSnapshot(BaseCodec codec, long requestId, HashMap spans, long id) {
        super(codec, requestId);
        // keySet is a view backed by the map, so later changes to spans show through keys.
        this.keys = spans.keySet();
        this.id = id;
    }

    @Override
    public final String toString() {
        return "";
    }
}
