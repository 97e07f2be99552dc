package unnamed;

import org.evroren.evroren.crypto.CryptoKey;

/**
 * A twincode's key row as the crypto service uses it: its signing key (private when flag 0x100 is
 * set, public otherwise), its encryption key, its nonce sequence and, when one was asked for, its
 * secret with the index (1 or 2) of the secret it is.
 */
public final class PeerSession extends KeyEntry {
    public final long id;
    /**
     * The encryption key, whose public part goes with a signature.
     */
    public final CryptoKey signingKey;
    public final long nonceSequence;
    public final int sequence;
    public final byte[] secret;

    public PeerSession(long id, int flags, byte[] signingKey, byte[] encryptionKey, long nonceSequence, int sequence, byte[] secret) {
        super(flags, algorithmFor(flags, false), importKey(flags, false, signingKey));
        this.id = id;
        this.signingKey = importKey(flags, true, encryptionKey);
        this.nonceSequence = nonceSequence;
        this.sequence = sequence;
        this.secret = secret;
    }

    public static KeyAlgorithm algorithmFor(int flags, boolean encryption) {
        return CipherSession.toKeyType(flags, encryption);
    }

    private static CryptoKey importKey(int flags, boolean encryption, byte[] key) {
        if (key == null) {
            return null;
        }
        if ((flags & 0x100) != 0) {
            return CryptoKey.importPrivateKey(algorithmFor(flags, encryption), key, false);
        }
        return CryptoKey.importPublicKey(algorithmFor(flags, encryption), key, false);
    }

    @Override
    public void release() {
        super.release();
        if (this.signingKey != null) {
            this.signingKey.dispose();
        }
    }
}
