/*
 * Binary IQ packet with two forms that share the name field. The request form holds a
 * RequestDescriptor and a name. The file form holds a MediaDescriptor, stores its sha256 in name
 * and leaves descriptor null. A static RecordCodec, keyed by a fixed UUID, is bound to this class.
 * appendFields adds nothing and toString returns an empty string.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class TypedSerializer extends BinaryPacketIQ {

    public static final RecordCodec SERIALIZER = new RecordCodec(
            UUID.fromString("5347b041-0124-40bc-a7d0-16c0415fdb5c"),
            1, TypedSerializer.class, (byte) 25);

    public final RequestDescriptor descriptor;
    public final String name;

    public TypedSerializer(@NonNull BaseCodec serializer, long requestId, @NonNull RequestDescriptor descriptor,
                       @NonNull String name) {
        
        super(serializer, requestId);

        this.descriptor = descriptor;
        this.name = name;
    }

    @Override
    public final void appendFields(@NonNull StringBuilder stringBuilder) {

    }

    @Override
    @NonNull
    public final String toString() {

        return "";
    }

    /** The file whose sha256 this packet carries, in its file form (null in the request form). */
    public MediaDescriptor file;

    public TypedSerializer(@NonNull BaseCodec serializer, long requestId, @NonNull MediaDescriptor file,
                       @NonNull String sha256) {

        super(serializer, requestId);

        // descriptor is final, so this constructor has to assign it, and here it is explicitly
        // null.
        this.descriptor = null;
        this.name = sha256;
        this.file = file;
    }
}
