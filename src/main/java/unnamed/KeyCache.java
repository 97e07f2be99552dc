package unnamed;

import java.util.HashMap;
import java.util.UUID;

import org.evroren.evroren.crypto.CryptoKey;

/**
 * The keys the crypto service has loaded, by twincode id.
 */
public final class KeyCache {
    public final HashMap<UUID, CryptoKey> keys = new HashMap<>();
}
