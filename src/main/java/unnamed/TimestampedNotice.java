/*
 * Packet that adds a timestamp to the base packet. One constructor builds from a codec and an
 * existing packet, the other from a codec and a request id. Its string form is empty.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class TimestampedNotice extends BinaryPacketIQ {

    public final long timestamp;

    public TimestampedNotice(@NonNull RecordCodec2 recordCodec2, @NonNull BinaryPacketIQ packet, long timestamp) {

        super(recordCodec2, packet);

        this.timestamp = timestamp;
    }

    public TimestampedNotice(@NonNull BaseCodec serializer, long requestId, long timestamp) {

        super(serializer, requestId);

        this.timestamp = timestamp;
    }

    @NonNull
    @Override
    public final String toString() {

        return "";
    }
}
