package unnamed;

import java.util.List;
import java.util.UUID;

import org.evroren.evroren.crypto.CryptoKey;

/**
 * The configuration that the server hands out: its server entries, the peers to relay through,
 * its attributes (the kredbroker host among them), the environment it belongs to and its flags.
 * An empty one stands until the first configuration arrives.
 */
public final class Repository {

    public final ConfigEntry[] entries;
    public final ConfigEntry[] peers;
    public final List attributes;
    public int flags;
    public UUID environmentId;
    /**
     * As the repository object an authentication names: our twincode's private key and the peer's public key, with the ids.
     */
    public final CryptoKey privateKey;
    public final CryptoKey peerPublicKey;
    public final UUID twincodeId;
    public final UUID peerTwincodeId;
    public final UUID repositoryId;

    public Repository(ConfigEntry[] entries, ConfigEntry[] peers, List attributes) {
        this.entries = entries;
        this.peers = peers;
        this.attributes = attributes;
        this.privateKey = null;
        this.peerPublicKey = null;
        this.twincodeId = null;
        this.peerTwincodeId = null;
        this.repositoryId = null;
    }

    public Repository(int privateFlags, byte[] privateSigningKey, int publicFlags, byte[] publicSigningKey, UUID twincodeId, UUID peerTwincodeId, UUID repositoryId) {
        this.entries = null;
        this.peers = null;
        this.attributes = null;
        this.privateKey = CryptoKey.importPrivateKey(CipherSession.toKeyType(privateFlags, false), privateSigningKey, false);
        this.peerPublicKey = CryptoKey.importPublicKey(CipherSession.toKeyType(publicFlags, false), publicSigningKey, false);
        this.twincodeId = twincodeId;
        this.peerTwincodeId = peerTwincodeId;
        this.repositoryId = repositoryId;
    }

    /**
     * Frees the keys.
     */
    public void dispose() {
        if (this.privateKey != null) {
            this.privateKey.dispose();
        }
        if (this.peerPublicKey != null) {
            this.peerPublicKey.dispose();
        }
    }
}
