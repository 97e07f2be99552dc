/*
 * Keeps a growable list of bits packed into an int array. push and pushBits add bits at the end,
 * getBit reads one by index, and equals, hashCode and toString look only at the words that hold
 * the first size bits. Bit i lives in words[i / 32] at position i & 31, so the first bit pushed is
 * the lowest bit of words[0]. Every append calls ensureCapacity first, which may swap in a new
 * array, so a reference to words taken before an append can go stale.
 */
package unnamed;

import java.util.Arrays;

public final class BitVector implements Cloneable {

    public static final int[] EMPTY_WORDS = new int[0];

    public int[] words;
    public int size;

    public BitVector() {
        size = 0;
        words = EMPTY_WORDS;
    }

    /**
     * Adding a false bit only raises size and leaves the word as it was. This relies on newly
     * allocated words starting at zero.
     */
    public void push(boolean i) {
        ensureCapacity(size + 1);
        if (i) {
            int i5 = size;
            int value = i5 / 32;
            words[value] |= 1 << (i5 & 0x1F);
        }
        size++;
    }

    /**
     * Adds the low numBits bits of value, highest of them first, so pushBits(5, 3) adds 1, 0, 1. A
     * count outside 0 to 32 is reported and nothing changes.
     */
    public void pushBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            Log2.reportError("Num bits must be between 0 and 32");
            return;
        }
        int nextBit = size;
        ensureCapacity(nextBit + numBits);
        for (int numBitsLeft = numBits - 1; numBitsLeft >= 0; numBitsLeft--) {
            if ((value & (1 << numBitsLeft)) != 0)
                words[nextBit / 32] |= 1 << (nextBit & 0x1F);
            nextBit++;
        }
        size = nextBit;
    }

    /**
     * i is a bit count. When it is more than the array holds, the array grows with about a third
     * of headroom: asking for 33 bits with one word gives ceil(33 / 0.75) = 44 bits, which rounds
     * up to 2 words. The old words are copied over and the new ones start at zero.
     */
    public void ensureCapacity(int i) {
        if (i > words.length * 32) {
            int i5 = (int) Math.ceil((float) i / 0.75f);
            int[] newBits = new int[((i5 + 31) / 32)];
            int[] oldBits = words;
            System.arraycopy(oldBits, 0, newBits, 0, oldBits.length);
            words = newBits;
        }
    }

    @Override
    public Object clone() {
        // The copy gets its own words array, so pushing onto either vector leaves the other
        // unchanged.
        int[] copiedWords = words.clone();
        int copiedSize = size;
        BitVector copy = new BitVector(0);
        copy.words = copiedWords;
        copy.size = copiedSize;
        return copy;
    }

    /**
     * i is not checked against size, and an index past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean getBit(int i) {
        return (words[i / 32] & (1 << (i & 0x1F))) != 0;
    }

    /**
     * Rounds up, so 9 bits need 2 bytes.
     */
    public int getByteSize() {
        return (size + 7) / 8;
    }
    public boolean equals(Object obj) {
        if (!(obj instanceof BitVector)) {
            return false;
        }
        BitVector other = (BitVector) obj;
        // Only the words holding the first size bits are compared, so spare capacity does not
        // matter. copyOf pads a shorter array with zeros.
        int used = (size + 31) / 32;
        return size == other.size
                && Arrays.equals(Arrays.copyOf(words, used), Arrays.copyOf(other.words, used));
    }

    public int hashCode() {
        return (size * 31) + Arrays.hashCode(Arrays.copyOf(this.words, (size + 31) / 32));
    }

    /**
     * Prints X for a set bit and a dot for a clear one, with a space before each group of 8. Three
     * bits 1, 0, 1 print as " X.X".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder((size / 8) + size + 1);
        for (int i = 0; i < size; i++) {
            if ((i & 0x7) == 0)
                sb.append(' ');
            sb.append(getBit(i) ? 'X' : '.');
        }
        return sb.toString();
    }

    // Leaves the fields unset; used by clone().
    public BitVector(int i) {}

}
