/*
 * Carries a peer's key as a binary packet: the key id, a binary-or-text body, raw bytes and flags,
 * each also kept under a second field name. KIND registers this class with its fixed schema id and
 * version 1. toString wraps appendFields in "KeyEvent2[...]" for logging.
 */
package unnamed;

import java.util.UUID;

/**
 * Carries a peer's public key: the key id, the key text, the secret bytes and flags.
 */
public final class KeyEvent2 extends BinaryPacketIQ {

    public static final RecordCodec2 KIND = new RecordCodec2(UUID.fromString("b8037882-7c4a-4934-89a7-6da527d24ca0"), 1, KeyEvent2.class, (byte) 18);

    public final UUID keyId;
    public final BinaryOrText content;
    public final byte[] data;
    public final int flags;

    // The same values under the names that the message handler reads.
    public final UUID twincodeId;
    public final BinaryOrText body;
    public final byte[] payload;

    public KeyEvent2(BaseCodec codec, long requestId, UUID keyId, BinaryOrText content, byte[] data, int flags) {

        super(codec, requestId);

        this.keyId = keyId;
        this.content = content;
        this.data = data;
        this.flags = flags;
        this.twincodeId = keyId;
        this.body = content;
        this.payload = data;
    }

    @Override
    public void appendFields(StringBuilder stringBuilder) {

        // Only the id and flags are added after the base fields, so content and data never appear
        // in the printed text.
        super.appendFields(stringBuilder);
        stringBuilder.append(" keyId=");
        stringBuilder.append(keyId);
        stringBuilder.append(" flags=");
        stringBuilder.append(flags);
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("KeyEvent2[");
        appendFields(stringBuilder);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
