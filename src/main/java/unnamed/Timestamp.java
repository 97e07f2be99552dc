/*
 * Immutable pairing of a long time value with the non-null TimeRange given at construction.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class Timestamp {

    public final long time;

    public final @NonNull TimeRange range;

    public Timestamp(long time, @NonNull TimeRange range) {
        this.time = time;
        this.range = range;
    }
}
