package unnamed;

/** A piece of a SegmentBuffer: bytes from pos to limit of data, linked in a ring with the buffer's other pieces. */
public final class ByteSegment {
    public static final int SIZE = 8192;

    public final byte[] data = new byte[SIZE];
    public int pos;
    public int limit;
    public ByteSegment next;
    public ByteSegment prev;
}
