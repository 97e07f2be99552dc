/*
 * Immutable request packet that adds a subject and an integer version to the serializer factory
 * and request id held by its base class, with a static codec keyed by a fixed schema UUID.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class ConnectionItem extends BinaryPacketIQ {
    @NonNull
    public static final UUID SCHEMA_ID = UUID.fromString("05617876-8419-4240-9945-08bf4106cb72");
    public static final RecordCodec SERIALIZER = new RecordCodec(SCHEMA_ID, 3, ConnectionItem.class, (byte) 28);

    public final int version;

    @NonNull
    public final RequestSubject subject;

    public ConnectionItem(@NonNull BaseCodec serializerFactory, long requestId, @NonNull RequestSubject subject, int version) {
        super(serializerFactory, requestId);
        this.subject = subject;
        this.version = version;
    }

    /**
     * Appends nothing, and toString returns an empty string, so subject and version never show up
     * in text output.
     */
    @Override
    public final void appendFields(@NonNull StringBuilder stringBuilder) {

    }

    @Override
    public final String toString() {
        return "";
    }
}
