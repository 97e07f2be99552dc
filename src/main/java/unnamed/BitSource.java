package unnamed;

/**
 * Reads bits from a byte array, most significant bit first.
 */
public final class BitSource {
    private final byte[] bytes;
    private int byteOffset;
    private int bitOffset;

    public BitSource(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The number of bits not read yet.
     */
    public int available() {
        return 8 * (this.bytes.length - this.byteOffset) - this.bitOffset;
    }

    /**
     * Reads the next numBits bits (1 to 32) as an unsigned number.
     */
    public int readBits(int numBits) {
        if (numBits < 1 || numBits > 32 || numBits > available()) {
            throw new IllegalArgumentException(String.valueOf(numBits));
        }
        int result = 0;
        while (numBits > 0) {
            int bitsLeft = 8 - this.bitOffset;
            int toRead = Math.min(numBits, bitsLeft);
            int shift = bitsLeft - toRead;
            int mask = (0xFF >> (8 - toRead)) << shift;
            result = (result << toRead) | ((this.bytes[this.byteOffset] & mask) >> shift);
            numBits -= toRead;
            this.bitOffset += toRead;
            if (this.bitOffset == 8) {
                this.bitOffset = 0;
                this.byteOffset++;
            }
        }
        return result;
    }
}
