/*
 * Holds one binary packet payload: the content bytes, a twincode UUID and a timestamp, next to the
 * serializer and IQ handed to BinaryPacketIQ. The content array is kept as passed, without
 * copying.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class BlobDescriptor extends BinaryPacketIQ {

    public final byte[] content;
    public final UUID twincodeId;
    public final long timestamp;

    public BlobDescriptor(@NonNull TypedRecordSerializer serializer, @NonNull BinaryPacketIQ iq, @NonNull byte[] content, @NonNull UUID twincodeId, long timestamp) {

        super(serializer, iq);

        this.content = content;
        this.twincodeId = twincodeId;
        this.timestamp = timestamp;
    }

    @Override
    public final void appendFields(@NonNull StringBuilder stringBuilder) {
    }

    @NonNull
    @Override
    public final String toString() {

        return "";
    }
}
