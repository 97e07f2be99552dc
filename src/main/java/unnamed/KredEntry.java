package unnamed;

import org.evroren.evroren.crypto.CryptoKey;

/**
 * A kred note put in a request, with the key and the token that sign for it.
 */
public final class KredEntry {
    public final KredNote kred;
    public final CryptoKey key;
    public final String token;

    public KredEntry(KredNote kred, CryptoKey key, String token) {
        this.kred = kred;
        this.key = key;
        this.token = token;
    }
}
