package unnamed;

/**
 * The keys of a twincode's key row as a session uses them.
 */
public class CipherSession {

    /**
     * The algorithm of a key row's keys from its flags: with bit 0, Ed25519 signing and X25519 encryption keys, else ECDSA keys.
     */
    public static KeyAlgorithm toKeyType(int flags, boolean encryption) {
        if ((flags & 1) != 0) {
            return encryption ? KeyAlgorithm.X25519 : KeyAlgorithm.ED25519;
        }
        return KeyAlgorithm.ECDSA;
    }
}
