package unnamed;

/**
 * Where bytes go: each write takes byteCount bytes from the head of the buffer.
 */
public interface ByteSink {

    void write(long byteCount, SegmentBuffer buffer);

    void flush();

    Timeout timeout();

    void close();
}
