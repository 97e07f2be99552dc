/*
 * Holds, next to the request id its parent class keeps, one object's UUID, an untyped attribute
 * list, a list of strings and a byte payload, all stored as the constructor receives them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A packet about one object: attributes, strings and an opaque payload.
 */
public final class UuidPayloadIQ extends BinaryPacketIQ {

    public final UUID id;
    public final ArrayList items;
    public final List<String> strings;
    public final byte[] data;

    public UuidPayloadIQ(BaseCodec codec, long requestId, UUID id, ArrayList items, List<String> strings, byte[] data) {
        super(codec, requestId);
        this.id = id;
        this.items = items;
        this.strings = strings;
        this.data = data;
    }
}
