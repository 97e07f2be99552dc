package unnamed;

import java.util.UUID;

/**
 * A signed part of a message: sender, time, flags and signature; a message of several parts links each to the one before.
 */
public final class SignedEvent extends BinaryPacketIQ {

    public final String sender;
    public final UUID senderId;
    public final long timestamp;
    public final int flags;
    public final byte[] signature;
    public final int signatureLength;
    public final SignedEvent previous;

    public SignedEvent(BaseCodec codec, long requestId, String sender, UUID senderId, long timestamp, int flags, byte[] signature, int signatureLength, SignedEvent previous) {
        super(codec, requestId);
        this.sender = sender;
        this.senderId = senderId;
        this.timestamp = timestamp;
        this.flags = flags;
        this.signature = signature;
        this.signatureLength = signatureLength;
        this.previous = previous;
    }
}
