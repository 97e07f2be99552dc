/*
 * Packet that holds a key, an index, a salt and a sequence number. toString and appendFields add
 * nothing, and toEncodedString builds its text form.
 */
package unnamed;

public final class EncodedBlock extends BinaryPacketIQ {
    public final byte[] key;
    public final int index;
    public final byte[] salt;
    public final long sequence;

    public EncodedBlock(TypedRecordSerializer typedRecordSerializer, BinaryPacketIQ parent, byte[] key, int index, byte[] salt, long sequence) {
        super(typedRecordSerializer, parent);
        this.key = key;
        this.index = index;
        this.salt = salt;
        this.sequence = sequence;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
    }

    /**
     * Concatenates the encoded key, the decimal index and the encoded salt; the sequence is left
     * out. Each array is passed to BaseHolder.encode with its own length and 8.
     */
    public final String toEncodedString() {
        StringBuilder builder = new StringBuilder(BaseHolder.encode(this.key.length, 8, this.key));
        builder.append(this.index);
        byte[] bArr = this.salt;
        builder.append(BaseHolder.encode(bArr.length, 8, bArr));
        return builder.toString();
    }

    @Override
    public final String toString() {
        return "";
    }
}
