/*
 * Declares a byte source read through its own SegmentBuffer, which buffer returns, and also usable
 * as a ReadableByteChannel. Callers read numbers, UTF-8 or charset text and lines, skip bytes,
 * peek at a run of bytes, or match the next bytes against Options with select; require or request
 * can check beforehand that byteCount bytes can be had.
 */
package unnamed;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Reads declare EOFException when input ends early. request reports availability as a boolean
 * instead of throwing.
 */
public abstract interface BufferedByteSource extends ByteSource, ReadableByteChannel {
    public abstract ByteSequence peek(long byteCount) throws EOFException;

    public abstract SegmentBuffer buffer();

    public abstract int select(Options options);

    public abstract String readUtf8(long byteCount) throws EOFException;

    public abstract String readString(Charset charset);

    public abstract String readUtf8Line() throws EOFException;

    public abstract void require(long byteCount) throws EOFException;

    public abstract byte readByte() throws EOFException;

    public abstract int readInt() throws EOFException;

    public abstract short readShort() throws EOFException;

    public abstract boolean request(long byteCount);

    public abstract long readLong() throws EOFException;

    public abstract void skip(long byteCount) throws EOFException;
}
