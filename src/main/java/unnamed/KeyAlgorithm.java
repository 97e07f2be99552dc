package unnamed;

/**
 * The algorithm of a key; signatures use the first two, key agreement the third. The ordinal gives
 * the key type on the wire.
 */
public enum KeyAlgorithm {
    ED25519,
    ECDSA,
    X25519
}
