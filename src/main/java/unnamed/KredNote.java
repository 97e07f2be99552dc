package unnamed;

/**
 * A kred note of the wallet: its number, its amount, and the owner's and the issuer's signatures
 * (null until signed).
 */
public final class KredNote {
    public final long id;
    public final KredAmount amount;
    public final byte[] ownerSignature;
    public final byte[] kredSignature;
    public final byte[] signature;

    public KredNote(long id, KredAmount amount, byte[] ownerSignature, byte[] kredSignature) {
        this.id = id;
        this.amount = amount;
        this.ownerSignature = ownerSignature;
        this.kredSignature = kredSignature;
        this.signature = kredSignature;
    }
}
