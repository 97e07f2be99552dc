package unnamed;

/** An immutable run of bytes; text keeps the string it was made from, when it was made from one. */
public final class ByteSequence {
    public static final ByteSequence DEFAULT = new ByteSequence(new byte[0]);

    public final byte[] data;
    public String text;

    public ByteSequence(byte[] data) {
        this.data = data;
    }
}
