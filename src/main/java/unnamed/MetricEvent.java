/*
 * Immutable packet extending BinaryPacketIQ. The codec and request id go to the superclass, and a
 * long timestamp plus five double values are stored as public final fields. TYPE_ID is a static
 * EventRecordSerializer built from a fixed UUID and this class.
 */
package unnamed;

import java.util.UUID;

public final class MetricEvent extends BinaryPacketIQ {

    public static final EventRecordSerializer TYPE_ID =
            new EventRecordSerializer(UUID.fromString("92790026-71f3-4702-b8ca-e9d8ce5a3f4d"),
                    1, MetricEvent.class, (byte) 5);

    public final long timestamp;
    public final double latitude;
    public final double longitude;
    public final double altitude;
    public final double speed;
    public final double bearing;

    public MetricEvent(BaseCodec codec, long requestId, long timestamp, double latitude, double longitude, double altitude, double speed, double bearing) {
        super(codec, requestId);

        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {

    }

    @Override
    public final String toString() {

        return "";
    }
}
