package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The attributes attached to a report: the objects, states and ids that it is about, in order.
 */
public final class MetadataList {
    public final byte kind;
    public final ArrayList items = new ArrayList();

    public MetadataList(byte kind) {
        this.kind = kind;
    }

    public void add(Object value) {
        items.add(value);
    }

    public void put(Object value) {
        items.add(value);
    }

    public void addEnum(Enum value) {
        items.add(value);
    }

    /**
     * Adds the id when there is one.
     */
    public void addTwincodeId(UUID id) {
        if (id != null) {
            items.add(id);
        }
    }
}
