package unnamed;

import org.evroren.evroren.crypto.CryptoKey;

/**
 * A kred note kept in the wallet: its id, its amount, the owner's and the issuer's signatures and
 * the private key that owns it.
 */
public final class NoteRecord {

    public final long id;
    public final KredAmount amount;
    public final KredAmount value;
    public final byte[] ownerSignature;
    public final byte[] kredSignature;
    public final byte[] privateKey;

    public NoteRecord(long id, KredAmount amount, byte[] ownerSignature, byte[] kredSignature, byte[] privateKey) {
        this.id = id;
        this.amount = amount;
        this.value = amount;
        this.ownerSignature = ownerSignature;
        this.kredSignature = kredSignature;
        this.privateKey = privateKey;
    }

    /**
     * The note's signing key, imported from its stored private key; null when none is stored.
     */
    public CryptoKey getKey() {
        return privateKey == null ? null : CryptoKey.importPrivateKey(KeyAlgorithm.ED25519, privateKey, false);
    }
}
