/*
 * Holds a key together with a timestamp and start and end offsets. The key is a UUID or an
 * ArrayList, with one constructor for each, and is stored as a Serializable.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public final class TimedKey {

    public final long timestamp;
    public final Serializable key;
    public final long startOffset;
    public final long endOffset;

    public TimedKey(long timestamp, UUID key, long startOffset, long endOffset) {

        this.timestamp = timestamp;
        this.key = key;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * This constructor takes the key first and the timestamp second, the opposite of the UUID
     * constructor.
     */
    public TimedKey(ArrayList key, long timestamp, long startOffset, long endOffset) {

        this.key = key;
        this.timestamp = timestamp;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
