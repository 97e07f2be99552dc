/*
 * Pairs a UUID with a long timestamp; both are final and set only by the constructor.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class TimestampedId {

    @NonNull
    public final UUID uuid;

    public final long timestamp;

    public TimestampedId(long timestamp, @NonNull UUID uuid) {

        this.uuid = uuid;
        this.timestamp = timestamp;
    }
}
