package unnamed;

import java.util.UUID;

/**
 * An object id with a time.
 */
public final class TimedId {

    public final long timestamp;
    public final UUID id;

    public TimedId(long timestamp, UUID id) {
        this.timestamp = timestamp;
        this.id = id;
    }
}
