package unnamed;

/**
 * The format information of a QR code: the error correction level and the data mask, read from
 * one of the two 15-bit copies next to the finder patterns. Each copy is a BCH(15,5) code word
 * XORed with 0x5412, so up to three wrong bits are corrected.
 */
public final class FormatInfo {
    private static final int FORMAT_INFO_MASK = 0x5412;
    private static final int GENERATOR = 0x537;
    private static final int[] MASKED_CODE_WORDS = new int[32];

    static {
        for (int data = 0; data < 32; data++) {
            int remainder = data << 10;
            for (int bit = 14; bit >= 10; bit--) {
                if ((remainder & (1 << bit)) != 0) {
                    remainder ^= GENERATOR << (bit - 10);
                }
            }
            MASKED_CODE_WORDS[data] = ((data << 10) | remainder) ^ FORMAT_INFO_MASK;
        }
    }

    /** The error correction level bits: 1 is L, 0 M, 3 Q, 2 H. */
    public final int errorCorrectionLevel;
    /** The data mask pattern, 0 to 7. */
    public final int mask;

    private FormatInfo(int data) {
        this.errorCorrectionLevel = (data >> 3) & 0x03;
        this.mask = data & 0x07;
    }

    /**
     * The format information of the nearest code word to either copy, or null when none is within
     * three bits.
     */
    public static FormatInfo decode(int maskedFormatInfo1, int maskedFormatInfo2) {
        int bestDistance = Integer.MAX_VALUE;
        int bestData = 0;
        for (int data = 0; data < 32; data++) {
            int codeWord = MASKED_CODE_WORDS[data];
            if (codeWord == maskedFormatInfo1 || codeWord == maskedFormatInfo2) {
                return new FormatInfo(data);
            }
            int distance = Integer.bitCount(maskedFormatInfo1 ^ codeWord);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestData = data;
            }
            if (maskedFormatInfo1 != maskedFormatInfo2) {
                distance = Integer.bitCount(maskedFormatInfo2 ^ codeWord);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestData = data;
                }
            }
        }
        return bestDistance <= 3 ? new FormatInfo(bestData) : null;
    }
}
