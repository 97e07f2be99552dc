/*
 * Packet carrying a signing key, an encryption key and an enabled flag. It is built either from a
 * codec and an id or from a codec and another BinaryPacketIQ.
 */
package unnamed;

public final class SecuredRecord extends BinaryPacketIQ {

    public final byte[] signingKey;
    public final byte[] encryptionKey;
    public final boolean enabled;

    public SecuredRecord(BaseCodec codec, long id, byte[] signingKey, byte[] encryptionKey, boolean enabled) {
        super(codec, id);

        this.signingKey = signingKey;
        this.encryptionKey = encryptionKey;
        this.enabled = enabled;
    }

    public SecuredRecord(ValueCodec codec, BinaryPacketIQ iq, byte[] signingKey, byte[] encryptionKey, boolean enabled) {
        super(codec, iq);

        this.signingKey = signingKey;
        this.encryptionKey = encryptionKey;
        this.enabled = enabled;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {

    }

    @Override
    public final int getBufferSize() {

        // 1024 plus both key lengths; 32-byte keys give 1088. A null key makes this throw
        // NullPointerException.
        return 512 + 512 + signingKey.length + encryptionKey.length;
    }

    @Override
    public final String toString() {

        // The keys never appear in the string form, which is always empty.
        return "";
    }
}
