/*
 * Packet node holding a timestamp and an attempt count along with its base codec and parent
 * packet. It appends no fields, and its toString returns an empty string.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TimedPositionNode extends BinaryPacketIQ {
    public final long timestamp;
    public final int attempt;

    public TimedPositionNode(@Nullable RecordCodec codec, @Nullable BinaryPacketIQ packet, long timestamp, int attempt) {

        super(codec, packet);

        this.timestamp = timestamp;
        this.attempt = attempt;
    }

    @Override
    public void appendFields(@NonNull StringBuilder strBuilder) {

    }

    @NonNull
    @Override
    public String toString() {
        return "";
    }
}
