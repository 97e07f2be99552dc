package unnamed;

import org.evroren.evroren.crypto.CryptoKey;

/**
 * A twincode's key as a session holds it: the key row's flags, the algorithm and the key, freed when the session is released.
 */
public class KeyEntry {
    public final int flags;
    public final KeyAlgorithm algorithm;
    public final CryptoKey key;

    public KeyEntry(int flags, KeyAlgorithm algorithm, CryptoKey key) {
        this.flags = flags;
        this.algorithm = algorithm;
        this.key = key;
    }

    public void release() {
        if (this.key != null) {
            this.key.dispose();
        }
    }
}
