/*
 * Keeps one of two unrelated roles in the same fields, chosen by the constructor and recorded in
 * kind. As a bit set, each link stores 64 bits in bits, and index 64 or more is passed to next
 * with 64 taken off, so index 130 lands in bit 2 of the third link. Reading, setting, inserting
 * and removing at a high index create the links they pass through, so a read can grow the chain.
 * As a header reader, next holds a LineSource and bits holds how much input may still be read.
 */
package unnamed;

import java.io.EOFException;
import java.util.ArrayList;

// Kind 0: bit set of 64 bits per link, chained through next.
// Kind 1: header reader over a LineSource in next, with the remaining byte limit in bits.
public final class BitSetChain {

    public final byte kind;
    public long bits;
    public Object next;

    public BitSetChain(LineSource headBuffer) {
        kind = 1;
        this.next = headBuffer;
        // The reader starts with a limit of 262144 (256 × 1024), which readHeaders lowers as lines
        // are read.
        this.bits = 262144L;
    }

    public void clear(int index) {
        if (index >= 64) {
            if (this.next != null) {
                ((BitSetChain)this.next).clear(index - 64);
            }
        } else {
            this.bits &= ~(1L << index);
        }

    }

    /**
     * Counts the set bits below toIndex across the chain; a link's mask keeps its low toIndex
     * bits, so toIndex 3 over bits 0b1011 counts 2.
     */
    public int cardinality(int toIndex) {
        if (this.next == null) {
            return toIndex >= 64 ?
                    Long.bitCount(this.bits) :
                    Long.bitCount(this.bits & ((1L << toIndex) - 1L));
        } else {
            return toIndex < 64 ?
                    Long.bitCount(this.bits & ((1L << toIndex) - 1L)) :
                    Long.bitCount(this.bits) + ((BitSetChain)this.next).cardinality(toIndex - 64);
        }
    }

    public BitSetChain() {
        kind = 0;
        this.bits = 0L;
    }


    public void ensureNext() {
        if (this.next == null) {
            this.next = new BitSetChain();
        }

    }

    public boolean get(int index) {
        if (index >= 64) {
            this.ensureNext();
            return ((BitSetChain)this.next).get(index - 64);
        } else {
            return (this.bits & (1L << index)) != 0L;
        }
    }

    /**
     * Shifts bits at index and above up by one, then writes value at index. Bit 63 of each link
     * carries into bit 0 of the next, and the carry goes down the chain while any later link
     * exists.
     */
    public void insert(int index, boolean value) {
        if (index >= 64) {
            this.ensureNext();
            ((BitSetChain)this.next).insert(index - 64, value);
        } else {
            // The top bit must be read before the shift, or it is lost.
            boolean carry = (this.bits & 0x8000000000000000L) != 0L;
            long last = (1L << index) - 1L;
            // Example: bits 0b101 and index 1 give last 0b1, first 0b1000, bits 0b1001, and then
            // set(1) gives 0b1011.
            long first = (this.bits & ~last) << 1;
            this.bits = first | (this.bits & last);
            if (value) {
                this.set(index);
            } else {
                this.clear(index);
            }

            // Even a false carry is inserted into an existing next link, so its own bits still
            // move up by one.
            if (carry || this.next != null) {
                this.ensureNext();
                ((BitSetChain)this.next).insert(0, carry);
            }

        }
    }

    /**
     * Returns names and values as one flat list in alternating order, ending at the first empty
     * line. Each line's length is taken off the remaining limit in bits before the next line is
     * read.
     */
    public HeaderList readHeaders() throws EOFException {
        ArrayList headers1 = new ArrayList(20);

        for(; ; ) {
            String line = ((LineSource)this.next).readUtf8(this.bits);
            this.bits -= line.length();
            if (line.length() == 0) {
                return new HeaderList((String[])headers1.toArray(new String[0]));
            }

            // The value is trimmed and the name is not.
            int index = StringFunctions.indexOfChar(line, ':', 1, 4);
            String name;
            String value;
            if (index != -1) {
                name = line.substring(0, index);
                value = line.substring(index + 1);
                headers1.add(name);
                headers1.add(StringFunctions.trim(value).toString());
            } else if (line.charAt(0) == 58) {
                line = line.substring(1);
                headers1.add("");
                headers1.add(StringFunctions.trim(line).toString());
            } else {
                headers1.add("");
                headers1.add(StringFunctions.trim(line).toString());
            }
        }
    }

    /**
     * Returns the bit at index and closes the gap: higher bits in this link move down one, and bit
     * 0 of the next link fills bit 63.
     */
    public boolean remove(int index) {
        if (index >= 64) {
            this.ensureNext();
            return ((BitSetChain)this.next).remove(index - 64);
        } else {
            long mask = 1L << index;
            boolean pop = (this.bits & mask) != 0L;
            this.bits &= ~mask;
            long lastMask = mask - (long)1;
            // Example: bits 0b1011 and remove(1) give pop true, bits 0b1001 after clearing, then
            // 0b1 | 0b100 = 0b101. Bits below index and the cleared bit are zero in the rotated
            // part, so nothing wraps into bit 63.
            this.bits = this.bits & lastMask | Long.rotateRight(this.bits & ~lastMask, 1);
            if (this.next != null) {
                if (((BitSetChain)this.next).get(0)) {
                    this.set(63);
                }

                ((BitSetChain)this.next).remove(0);
            }

            return pop;
        }
    }

    public void clearAll() {
        this.bits = 0L;
        if (this.next != null) {
            ((BitSetChain)this.next).clearAll();
        }

    }

    public void set(int index) {
        if (index >= 64) {
            this.ensureNext();
            ((BitSetChain)this.next).set(index - 64);
        } else {
            this.bits |= 1L << index;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                // The last link comes first, and "xx" separates the links. Long.toBinaryString
                // drops leading zeros, so the parts can differ in width.
                return this.next == null ? Long.toBinaryString(this.bits) : ((BitSetChain)this.next).toString() + "xx" + Long.toBinaryString(this.bits);
            default:
                return super.toString();
        }
    }
}
