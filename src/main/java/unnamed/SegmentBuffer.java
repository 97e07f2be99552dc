/*
 * Keeps a first-in, first-out byte queue in a circular doubly linked list of ByteSegment chunks.
 * head is the oldest segment and head.prev is the one being written. Writes append at tail.limit,
 * while reads and skips consume from head.pos. A segment is unlinked as soon as pos reaches limit,
 * so head is null exactly when the buffer is empty. size must equal the sum of limit - pos over
 * all segments, and every write, read and skip updates it. Integers are big-endian and strings are
 * UTF-8.
 */
package unnamed;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Bytes in memory, written at the end and read from the front, kept in a ring of segments from head. */
public final class SegmentBuffer {
    /**
     * Null whenever the buffer holds no bytes.
     */
    public ByteSegment head;
    public long size;

    /** The last segment, with room for at least minimumCapacity more bytes. */
    private ByteSegment writableSegment(int minimumCapacity) {
        // First write: a single segment linked to itself in both directions.
        if (head == null) {
            head = new ByteSegment();
            head.next = head;
            head.prev = head;
            return head;
        }
        ByteSegment tail = head.prev;
        // A new segment is linked before head when the tail lacks room; for example, a tail with
        // limit == SIZE makes a one-byte write start a new segment.
        if (tail.limit + minimumCapacity > ByteSegment.SIZE) {
            ByteSegment segment = new ByteSegment();
            segment.prev = tail;
            segment.next = head;
            tail.next = segment;
            head.prev = segment;
            tail = segment;
        }
        return tail;
    }

    public SegmentBuffer writeByte(int b) {
        ByteSegment tail = writableSegment(1);
        tail.data[tail.limit++] = (byte) b;
        size++;
        return this;
    }

    public SegmentBuffer writeInt(int i) {
        // Big-endian: 0x01020304 is written as 01 02 03 04, and the (byte) cast in writeByte keeps
        // only the low 8 bits of each shift.
        writeByte(i >>> 24);
        writeByte(i >>> 16);
        writeByte(i >>> 8);
        return writeByte(i);
    }

    public SegmentBuffer writeString(String string) {
        return writeSubstring(0, string.length(), string);
    }

    /** Writes chars beginIndex to endIndex of string as UTF-8. */
    public SegmentBuffer writeSubstring(int beginIndex, int endIndex, String string) {
        int i = beginIndex;
        while (i < endIndex) {
            // codePointAt joins a valid surrogate pair into one code point and charCount returns 2
            // for it, so the pair becomes a single 4-byte sequence.
            int codePoint = string.codePointAt(i);
            writeCodePoint(codePoint);
            i += Character.charCount(codePoint);
        }
        return this;
    }

    /** Writes the code point as UTF-8; a lone surrogate is written as '?'. */
    public SegmentBuffer writeCodePoint(int codePoint) {
        if (codePoint < 0x80) {
            writeByte(codePoint);
        } else if (codePoint < 0x800) {
            writeByte(0xc0 | codePoint >> 6);
            writeByte(0x80 | codePoint & 0x3f);
        } else if (codePoint >= 0xd800 && codePoint <= 0xdfff) {
            writeByte('?');
        } else if (codePoint < 0x10000) {
            writeByte(0xe0 | codePoint >> 12);
            writeByte(0x80 | codePoint >> 6 & 0x3f);
            writeByte(0x80 | codePoint & 0x3f);
        } else {
            writeByte(0xf0 | codePoint >> 18);
            writeByte(0x80 | codePoint >> 12 & 0x3f);
            writeByte(0x80 | codePoint >> 6 & 0x3f);
            writeByte(0x80 | codePoint & 0x3f);
        }
        return this;
    }

    /** Moves all bytes of source to the end of this buffer. */
    public SegmentBuffer writeBuffer(SegmentBuffer source) {
        write(source.size, source);
        return this;
    }

    /** Moves byteCount bytes from the front of source to the end of this buffer. */
    public void write(long byteCount, SegmentBuffer source) {
        // Checked before any byte moves, so a count that is too large leaves both buffers
        // unchanged.
        if (byteCount > source.size) {
            throw new IllegalArgumentException("size=" + source.size + " byteCount=" + byteCount);
        }
        // Copies byte by byte; each source segment is unlinked from the source as it drains.
        for (long i = 0; i < byteCount; i++) {
            writeByte(source.readByte());
        }
    }

    public boolean isExhausted() {
        return size == 0;
    }

    public byte readByte() {
        if (size == 0) {
            throw new IllegalStateException("size == 0");
        }
        ByteSegment segment = head;
        byte b = segment.data[segment.pos++];
        size--;
        // The drained segment is unlinked at once, so head always points at readable data.
        if (segment.pos == segment.limit) {
            popHead();
        }
        return b;
    }

    public int readInt() {
        // Checked up front, so a short buffer throws without consuming any of its bytes.
        if (size < 4) {
            throw new IllegalStateException("size < 4: " + size);
        }
        // Operands are read left to right, so the first byte becomes the top 8 bits; & 0xff stops
        // bytes above 0x7f from sign-extending.
        return (readByte() & 0xff) << 24 | (readByte() & 0xff) << 16 | (readByte() & 0xff) << 8 | readByte() & 0xff;
    }

    public byte[] readBytes(long byteCount) throws EOFException {
        if (byteCount < 0 || byteCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        // Throws EOFException here, unlike the IllegalStateException of readByte and readInt.
        if (size < byteCount) {
            throw new EOFException();
        }
        byte[] result = new byte[(int) byteCount];
        for (int i = 0; i < result.length; i++) {
            result[i] = readByte();
        }
        return result;
    }

    /** Reads every byte as UTF-8 text. */
    public String readString() {
        try {
            return readString(size, StandardCharsets.UTF_8);
        } catch (EOFException e) {
            // Cannot happen, because exactly size bytes are requested.
            throw new AssertionError(e);
        }
    }

    public String readString(long byteCount, Charset charset) throws EOFException {
        return new String(readBytes(byteCount), charset);
    }

    public void skip(long byteCount) throws EOFException {
        if (size < byteCount) {
            throw new EOFException();
        }
        while (byteCount > 0) {
            // Skips a segment's whole unread part at once; for example, skipping 10 bytes with 6
            // left in head drops head and takes 4 from the next segment.
            int toSkip = (int) Math.min(byteCount, head.limit - head.pos);
            head.pos += toSkip;
            size -= toSkip;
            byteCount -= toSkip;
            if (head.pos == head.limit) {
                popHead();
            }
        }
    }

    /** The byte at pos, counted from the front, without reading it. */
    public byte getByte(long pos) {
        if (pos < 0 || pos >= size) {
            throw new IndexOutOfBoundsException("size=" + size + " pos=" + pos);
        }
        ByteSegment segment = head;
        // Subtracts each segment's unread count; for example, pos 7 with 5 unread bytes in head
        // reads index 2 of the next segment's unread part.
        while (pos >= segment.limit - segment.pos) {
            pos -= segment.limit - segment.pos;
            segment = segment.next;
        }
        return segment.data[(int) (segment.pos + pos)];
    }

    private void popHead() {
        ByteSegment segment = head;
        // A segment linked to itself is the only one, so removing it empties the buffer.
        if (segment.next == segment) {
            head = null;
        } else {
            head = segment.next;
            segment.prev.next = segment.next;
            segment.next.prev = segment.prev;
        }
        // The removed segment's links are cleared so it no longer refers into the ring.
        segment.next = null;
        segment.prev = null;
    }

    /**
     * Drops every byte the buffer holds.
     */
    public void clear() {
        try {
            skip(size);
        } catch (EOFException e) {
            throw new AssertionError(e);
        }
    }
}
