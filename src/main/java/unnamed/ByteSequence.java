package unnamed;

/** An immutable run of bytes; text keeps the string it was made from, when it was made from one. */
public final class ByteSequence implements Comparable<ByteSequence> {
    public static final ByteSequence DEFAULT = new ByteSequence(new byte[0]);

    public final byte[] data;
    public String text;

    public ByteSequence(byte[] data) {
        this.data = data;
    }

    public int size() {
        return data.length;
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    /** Whether the first byteCount bytes of this and prefix are the same. */
    public boolean sharesPrefixWith(ByteSequence prefix, int byteCount) {
        if (byteCount > data.length || byteCount > prefix.data.length) {
            return false;
        }
        for (int i = 0; i < byteCount; i++) {
            if (data[i] != prefix.data[i]) {
                return false;
            }
        }
        return true;
    }

    /** Orders by unsigned bytes, a prefix before the longer sequence. */
    @Override
    public int compareTo(ByteSequence other) {
        int n = Math.min(data.length, other.data.length);
        for (int i = 0; i < n; i++) {
            int a = data[i] & 0xff;
            int b = other.data[i] & 0xff;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return Integer.compare(data.length, other.data.length);
    }
}
