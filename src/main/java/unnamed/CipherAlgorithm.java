/*
 * Lists the two cipher choices, AES-GCM and ChaCha20-Poly1305.
 */
package unnamed;

public enum CipherAlgorithm {
    AES_GCM,
    CHACHA20_POLY1305;
}
