package unnamed;

import java.util.UUID;

/**
 * A proof sent in answer to a challenge: the account, the platform, the salt, the proof and the key id.
 */
public final class CipherEvent extends BinaryPacketIQ {

    public final String algorithm;
    public final String tag;
    public final byte[] iv;
    public final byte[] ciphertext;
    public final UUID keyId;

    public CipherEvent(BaseCodec codec, long requestId, String algorithm, String tag, byte[] iv, byte[] ciphertext, UUID keyId) {
        super(codec, requestId);
        this.algorithm = algorithm;
        this.tag = tag;
        this.iv = iv;
        this.ciphertext = ciphertext;
        this.keyId = keyId;
    }
}
