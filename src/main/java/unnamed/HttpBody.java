/*
 * Serves an in-memory byte array as a body: each call to source copies the bytes into a new
 * SegmentBuffer wrapped in BufferSource, and reads then consume that buffer. Typed reads call
 * require first, so too few buffered bytes raise EOFException instead of giving a partial value.
 */
package unnamed;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of a request or of a response, all held in memory.
 */
public final class HttpBody extends ResponseBody {
    public final byte[] content;

    public HttpBody(byte[] content) {
        this.content = content;
    }

    public static HttpBody create(byte[] content) {
        return new HttpBody(content);
    }

    @Override
    public long contentLength() {
        return this.content.length;
    }

    /**
     * A new source each time, reading the content from its start.
     */
    @Override
    public BufferedByteSource source() {
        // Copying byte by byte gives each source its own buffer, so consuming one source leaves
        // the content array and any other source untouched.
        SegmentBuffer buffer = new SegmentBuffer();
        for (byte b : this.content) {
            buffer.writeByte(b);
        }
        return new BufferSource(buffer);
    }

    /**
     * Reads from a buffer that holds every byte already, so a read waits for nothing.
     */
    public static final class BufferSource implements BufferedByteSource {
        public final SegmentBuffer buffer;
        public final Timeout timeout = new Timeout();

        public BufferSource(SegmentBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public long read(long byteCount, SegmentBuffer sink) {
            // -1 marks the end once every byte has been consumed.
            if (this.buffer.size == 0) {
                return -1L;
            }
            // Moves as much as is buffered, up to the amount asked: with 10 bytes left and 4096
            // asked, 10 go to the sink and 10 is returned.
            long count = Math.min(byteCount, this.buffer.size);
            sink.write(count, this.buffer);
            return count;
        }

        @Override
        public int read(ByteBuffer target) {
            int count = 0;
            while (target.hasRemaining() && this.buffer.size > 0) {
                target.put(this.buffer.readByte());
                count++;
            }
            // -1 only when nothing was copied and the buffer is empty; a full target while bytes
            // remain gives 0.
            return count == 0 && this.buffer.size == 0 ? -1 : count;
        }

        @Override
        public Timeout timeout() {
            return this.timeout;
        }

        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public void close() {
        }

        @Override
        public ByteSequence peek(long byteCount) throws EOFException {
            // Bytes are read by index from the buffer's start without consuming them, so the next
            // read still sees them.
            require(byteCount);
            byte[] bytes = new byte[(int) byteCount];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = this.buffer.getByte(i);
            }
            return new ByteSequence(bytes);
        }

        @Override
        public SegmentBuffer buffer() {
            return this.buffer;
        }

        /**
         * The index of the first option the buffer starts with, which is then read; -1 when none.
         */
        @Override
        public int select(Options options) {
            for (int index = 0; index < options.size(); index++) {
                ByteSequence option = options.get(index);
                // An option longer than what is buffered cannot match and is passed over; options
                // are tried in order, so an earlier match wins over a longer later one.
                if (option.size() > this.buffer.size) {
                    continue;
                }
                int i = 0;
                while (i < option.size() && this.buffer.getByte(i) == option.getByte(i)) {
                    i++;
                }
                if (i == option.size()) {
                    try {
                        // Only the matched prefix is consumed; the skip cannot run short because
                        // the option's length was checked against the buffer size.
                        this.buffer.skip(i);
                    } catch (EOFException e) {
                        throw new AssertionError(e);
                    }
                    return index;
                }
            }
            return -1;
        }

        @Override
        public String readUtf8(long byteCount) throws EOFException {
            return this.buffer.readString(byteCount, StandardCharsets.UTF_8);
        }

        @Override
        public String readString(Charset charset) {
            try {
                // Reads every remaining byte; asking for exactly the buffered size cannot run
                // short, hence the AssertionError.
                return this.buffer.readString(this.buffer.size, charset);
            } catch (EOFException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * The text up to the next line feed, without it and without a carriage return before it.
         */
        @Override
        public String readUtf8Line() throws EOFException {
            if (this.buffer.size == 0) {
                return null;
            }
            long end = 0;
            while (end < this.buffer.size && this.buffer.getByte(end) != '\n') {
                end++;
            }
            // For "ab\r\ncd" the line feed is at index 3, the carriage return before it makes
            // length 2, and "ab" is read.
            long length = end > 0 && this.buffer.getByte(end - 1) == '\r' ? end - 1 : end;
            String line = readUtf8(length);
            // The read shrank the buffer by length, so adding length back compares end with the
            // size before the read: here 3 < 6 and 1 + 1 bytes are skipped, the carriage return
            // and the line feed; a last line without a line feed skips nothing more.
            this.buffer.skip(end - length + (end < this.buffer.size + length ? 1 : 0));
            return line;
        }

        @Override
        public void require(long byteCount) throws EOFException {
            if (this.buffer.size < byteCount) {
                throw new EOFException();
            }
        }

        @Override
        public byte readByte() throws EOFException {
            require(1L);
            return this.buffer.readByte();
        }

        @Override
        public int readInt() throws EOFException {
            require(4L);
            return this.buffer.readInt();
        }

        @Override
        public short readShort() throws EOFException {
            require(2L);
            // Big-endian: bytes 0x12 then 0x34 give 0x1234.
            return (short) ((this.buffer.readByte() & 0xff) << 8 | this.buffer.readByte() & 0xff);
        }

        @Override
        public boolean request(long byteCount) {
            return this.buffer.size >= byteCount;
        }

        @Override
        public long readLong() throws EOFException {
            require(8L);
            // The high int comes first; masking the low int keeps its sign from filling the upper
            // 32 bits, so a low word of -1 adds 0xFFFFFFFF.
            return (long) this.buffer.readInt() << 32 | this.buffer.readInt() & 0xffffffffL;
        }

        @Override
        public void skip(long byteCount) throws EOFException {
            this.buffer.skip(byteCount);
        }
    }
}
