package unnamed;

import java.io.Closeable;

/**
 * Source of bytes that are read into a buffer.
 */
public interface ByteSource extends Closeable {

	/**
	 * Argument order is the byte count first, then the destination buffer.
	 */
	long read(long byteCount, SegmentBuffer sink);

	Timeout timeout();
}
