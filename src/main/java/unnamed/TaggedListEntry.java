package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * An entry under an object id: its attributes and an opaque payload.
 */
public final class TaggedListEntry {

    public final UUID id;
    public final ArrayList items;
    public final byte[] data;

    public TaggedListEntry(UUID id, ArrayList items, byte[] data) {
        this.id = id;
        this.items = items;
        this.data = data;
    }
}
