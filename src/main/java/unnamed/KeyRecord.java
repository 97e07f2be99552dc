/*
 * Holds a twincode's key material in one of two shapes, chosen by constructor: a stored row with
 * its dates and signing key, or a session's view with its id, reserved nonce sequence and owning
 * service. sessionId and owner stay null in the row shape, while the dates are zero and signingKey
 * is null in the session shape.
 */
package unnamed;

import java.util.UUID;

/**
 * The keys of a twincode as its twincodeKeys row holds them, with the nonce sequence a session reserved.
 */
public final class KeyRecord {
    public static final int NONCE_INCREMENT = 1;

    public final UUID sessionId;
    public final long creationDate;
    public final long modificationDate;
    public final byte[] signingKey;
    public final byte[] encryptionKey;
    public final int flags;
    public final long nonceSequence;
    /**
     * Every instance steps its nonce by the same constant 1, whichever constructor built it.
     */
    public final int nonceIncrement = NONCE_INCREMENT;
    public final CryptoServiceImpl owner;

    public KeyRecord(long creationDate, long modificationDate, byte[] signingKey, int flags, byte[] encryptionKey) {
        this.sessionId = null;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.signingKey = signingKey;
        this.flags = flags;
        this.encryptionKey = encryptionKey;
        this.nonceSequence = 0L;
        this.owner = null;
    }

    public KeyRecord(UUID sessionId, int flags, byte[] encryptionKey, long nonceSequence, CryptoServiceImpl owner) {
        this.sessionId = sessionId;
        this.creationDate = 0L;
        this.modificationDate = 0L;
        this.signingKey = null;
        this.flags = flags;
        this.encryptionKey = encryptionKey;
        this.nonceSequence = nonceSequence;
        this.owner = owner;
    }
}
