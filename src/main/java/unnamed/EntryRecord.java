package unnamed;

import java.util.UUID;

/**
 * An entry of a list: an object id, its time and an optional name.
 */
public final class EntryRecord {

    public final long timestamp;
    public final String name;
    public final UUID id;

    public EntryRecord(long timestamp, String name, UUID id) {
        this.timestamp = timestamp;
        this.name = name;
        this.id = id;
    }
}
