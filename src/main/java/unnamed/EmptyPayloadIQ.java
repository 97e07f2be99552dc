/*
 * Binary IQ packet that holds only an identifier string, beside the codec and request id given to
 * the base class. SERIALIZER ties this class to a fixed UUID. Neither appendFields nor toString
 * emits any text, so the identifier never appears in printed output.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class EmptyPayloadIQ extends BinaryPacketIQ {
    public static final EventRecordSerializer SERIALIZER = new EventRecordSerializer(UUID.fromString("413c9c59-2b93-4010-8f6c-bd4f64ce5d9d"), 1, EmptyPayloadIQ.class, (byte) 1);

    @NonNull
    public final String identifier;

    //
    // Constructors
    //

    public EmptyPayloadIQ(@NonNull BaseCodec codec, long requestId, @NonNull String identifier) {

        super(codec, requestId);

        this.identifier = identifier;
    }

    @Override
    public void appendFields(@NonNull StringBuilder stringBuilder) {
    }

    //
    // Override Object methods
    //

    @NonNull
    @Override
    public String toString() {

        return "";
    }
}
