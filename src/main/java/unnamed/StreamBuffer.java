package unnamed;

/**
 * Buffer that holds a part of a stream starting at a given position.
 */
public final class StreamBuffer {

    public final long startOffset;
    public final long endOffset;

    /**
     * Contain the binary data for this buffer.
     */
    public final byte[] data;

    /**
     * Create a buffer that contains the whole data.
     *
     * @param position the position of the buffer in the stream.
     * @param data data contained in the buffer.
     */
    public StreamBuffer(long position, byte[] data) {

        this.startOffset = position;
        // endOffset is exclusive: position 100 with 10 bytes covers 100..110.
        this.endOffset = position + data.length;
        this.data = data;
    }

    /**
     * Create an empty buffer.
     *
     * @param position  the position of the buffer in the stream.
     */
    public StreamBuffer(long position) {
        this.startOffset = position;
        this.endOffset = position;
        // Every empty buffer shares EMPTY_DATA, and its start and end are equal.
        this.data = EMPTY_DATA;
    }

    /**
     * Create a buffer that contains the data.
     * @param data data contained in the buffer.
     * @param length portion of the data.
     * @param position the position of the buffer in the stream.
     */
    public StreamBuffer(byte[] data, int length, long position) {

        this.startOffset = position;
        // The range follows length, not data.length. data may hold more bytes than the buffer
        // covers, so reads must be bounded by the offsets.
        this.endOffset = position + length;
        this.data = data;
    }

    @Override
    public final String toString() {
        return "StreamBuffer[" + startOffset + ".." + endOffset + "]";
    }

    public static final byte[] EMPTY_DATA = new byte[0];
}
