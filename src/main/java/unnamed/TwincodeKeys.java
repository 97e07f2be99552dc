package unnamed;

/**
 * The public key and certificate of a twincode, with which content sent to its peer is secured.
 */
public final class TwincodeKeys {

    public final ImageRowId publicKey;
    public final ImageRowId certificate;

    public TwincodeKeys(ImageRowId publicKey, ImageRowId certificate) {
        this.publicKey = publicKey;
        this.certificate = certificate;
    }

    /**
     * The keys of the twincode, or null when there is no twincode or it has no public key.
     */
    public static TwincodeKeys getKeys(Connection2 twincode) {
        if (twincode == null || !twincode.hasPublicKey()) {
            return null;
        }
        synchronized (twincode) {
            return new TwincodeKeys(twincode.publicKey, twincode.certificate);
        }
    }
}
