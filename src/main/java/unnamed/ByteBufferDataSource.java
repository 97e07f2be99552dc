/*
 * Serves random-access reads to MediaDataSource from a ByteBuffer. Each readAt moves the buffer's
 * shared position to the requested offset and copies from there, and getSize reports the limit, so
 * calls must not overlap.
 */
package unnamed;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A {@link MediaDataSource} implementation that reads from a ByteBuffer.
 */
public final class ByteBufferDataSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferDataSource(ByteBuffer buffer) {
        super();

        this.buffer = buffer;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // An offset at or past the limit returns -1 for end of data; with limit 100, a read at 100
        // returns -1.
        if (position >= this.buffer.limit()) {
            return -1;
        }

        ((Buffer) this.buffer).position((int) position);
        // With limit 100, position 90 and size 32, only 10 bytes are copied.
        final int bytesToRead = Math.min(size, this.buffer.remaining());

        this.buffer.get(buffer, offset, bytesToRead);
        return bytesToRead;
    }

    @Override
    public long getSize() {
        return this.buffer.limit();
    }

    @Override
    public void close() {
        // Does nothing
    }
}
