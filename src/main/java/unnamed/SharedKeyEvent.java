package unnamed;

import java.util.UUID;

/**
 * A shared key: the link it belongs to when known, its id and its mode.
 */
public final class SharedKeyEvent extends BinaryPacketIQ {

    public static final UUID SCHEMA_ID = UUID.fromString("5d1f6a8e-3c47-4b0e-9a2d-7e6b1c4f8a90");

    public final KeyLink descriptor;
    public final long keyId;
    public final int mode;

    public SharedKeyEvent(BaseCodec codec, long requestId, KeyLink descriptor, long keyId, int mode) {
        super(codec, requestId);
        this.descriptor = descriptor;
        this.keyId = keyId;
        this.mode = mode;
    }
}
