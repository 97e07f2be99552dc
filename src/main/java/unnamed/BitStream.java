/*
 * Holds one shared instance per QR version, built once in the static initializer from TABLE, and
 * looks them up either by number or by the 18-bit version information read from a symbol. The same
 * static block first fills VERSION_DECODE_INFO, which fromBits compares the read bits against,
 * forgiving a few flipped bits. Each instance turns its table row into alignment centres,
 * per-level CodeBlocks of EcBlockGroups and a codeword total, and reports its side length in
 * modules.
 */
package unnamed;

/**
 * A version of the QR code, 1 to 40: its alignment pattern centres and, per error correction
 * level (L, M, Q, H), its blocks, as the QR standard tables them.
 */
public final class BitStream {
    /**
     * The 18-bit version information of versions 7 to 40: the version in the top six bits and
     * its BCH(18,6) remainder below.
     */
    public static final int[] VERSION_DECODE_INFO = new int[34];

    /**
     * Per version: the alignment pattern centres, then for each level the error correction
     * codewords per block followed by pairs of block count and data codewords per block.
     */
    private static final int[][][] TABLE = {
            {{}, {7, 1, 19}, {10, 1, 16}, {13, 1, 13}, {17, 1, 9}},
            {{6, 18}, {10, 1, 34}, {16, 1, 28}, {22, 1, 22}, {28, 1, 16}},
            {{6, 22}, {15, 1, 55}, {26, 1, 44}, {18, 2, 17}, {22, 2, 13}},
            {{6, 26}, {20, 1, 80}, {18, 2, 32}, {26, 2, 24}, {16, 4, 9}},
            {{6, 30}, {26, 1, 108}, {24, 2, 43}, {18, 2, 15, 2, 16}, {22, 2, 11, 2, 12}},
            {{6, 34}, {18, 2, 68}, {16, 4, 27}, {24, 4, 19}, {28, 4, 15}},
            {{6, 22, 38}, {20, 2, 78}, {18, 4, 31}, {18, 2, 14, 4, 15}, {26, 4, 13, 1, 14}},
            {{6, 24, 42}, {24, 2, 97}, {22, 2, 38, 2, 39}, {22, 4, 18, 2, 19}, {26, 4, 14, 2, 15}},
            {{6, 26, 46}, {30, 2, 116}, {22, 3, 36, 2, 37}, {20, 4, 16, 4, 17}, {24, 4, 12, 4, 13}},
            {{6, 28, 50}, {18, 2, 68, 2, 69}, {26, 4, 43, 1, 44}, {24, 6, 19, 2, 20}, {28, 6, 15, 2, 16}},
            {{6, 30, 54}, {20, 4, 81}, {30, 1, 50, 4, 51}, {28, 4, 22, 4, 23}, {24, 3, 12, 8, 13}},
            {{6, 32, 58}, {24, 2, 92, 2, 93}, {22, 6, 36, 2, 37}, {26, 4, 20, 6, 21}, {28, 7, 14, 4, 15}},
            {{6, 34, 62}, {26, 4, 107}, {22, 8, 37, 1, 38}, {24, 8, 20, 4, 21}, {22, 12, 11, 4, 12}},
            {{6, 26, 46, 66}, {30, 3, 115, 1, 116}, {24, 4, 40, 5, 41}, {20, 11, 16, 5, 17}, {24, 11, 12, 5, 13}},
            {{6, 26, 48, 70}, {22, 5, 87, 1, 88}, {24, 5, 41, 5, 42}, {30, 5, 24, 7, 25}, {24, 11, 12, 7, 13}},
            {{6, 26, 50, 74}, {24, 5, 98, 1, 99}, {28, 7, 45, 3, 46}, {24, 15, 19, 2, 20}, {30, 3, 15, 13, 16}},
            {{6, 30, 54, 78}, {28, 1, 107, 5, 108}, {28, 10, 46, 1, 47}, {28, 1, 22, 15, 23}, {28, 2, 14, 17, 15}},
            {{6, 30, 56, 82}, {30, 5, 120, 1, 121}, {26, 9, 43, 4, 44}, {28, 17, 22, 1, 23}, {28, 2, 14, 19, 15}},
            {{6, 30, 58, 86}, {28, 3, 113, 4, 114}, {26, 3, 44, 11, 45}, {26, 17, 21, 4, 22}, {26, 9, 13, 16, 14}},
            {{6, 34, 62, 90}, {28, 3, 107, 5, 108}, {26, 3, 41, 13, 42}, {30, 15, 24, 5, 25}, {28, 15, 15, 10, 16}},
            {{6, 28, 50, 72, 94}, {28, 4, 116, 4, 117}, {26, 17, 42}, {28, 17, 22, 6, 23}, {30, 19, 16, 6, 17}},
            {{6, 26, 50, 74, 98}, {28, 2, 111, 7, 112}, {28, 17, 46}, {30, 7, 24, 16, 25}, {24, 34, 13}},
            {{6, 30, 54, 78, 102}, {30, 4, 121, 5, 122}, {28, 4, 47, 14, 48}, {30, 11, 24, 14, 25}, {30, 16, 15, 14, 16}},
            {{6, 28, 54, 80, 106}, {30, 6, 117, 4, 118}, {28, 6, 45, 14, 46}, {30, 11, 24, 16, 25}, {30, 30, 16, 2, 17}},
            {{6, 32, 58, 84, 110}, {26, 8, 106, 4, 107}, {28, 8, 47, 13, 48}, {30, 7, 24, 22, 25}, {30, 22, 15, 13, 16}},
            {{6, 30, 58, 86, 114}, {28, 10, 114, 2, 115}, {28, 19, 46, 4, 47}, {28, 28, 22, 6, 23}, {30, 33, 16, 4, 17}},
            {{6, 34, 62, 90, 118}, {30, 8, 122, 4, 123}, {28, 22, 45, 3, 46}, {30, 8, 23, 26, 24}, {30, 12, 15, 28, 16}},
            {{6, 26, 50, 74, 98, 122}, {30, 3, 117, 10, 118}, {28, 3, 45, 23, 46}, {30, 4, 24, 31, 25}, {30, 11, 15, 31, 16}},
            {{6, 30, 54, 78, 102, 126}, {30, 7, 116, 7, 117}, {28, 21, 45, 7, 46}, {30, 1, 23, 37, 24}, {30, 19, 15, 26, 16}},
            {{6, 26, 52, 78, 104, 130}, {30, 5, 115, 10, 116}, {28, 19, 47, 10, 48}, {30, 15, 24, 25, 25}, {30, 23, 15, 25, 16}},
            {{6, 30, 56, 82, 108, 134}, {30, 13, 115, 3, 116}, {28, 2, 46, 29, 47}, {30, 42, 24, 1, 25}, {30, 23, 15, 28, 16}},
            {{6, 34, 60, 86, 112, 138}, {30, 17, 115}, {28, 10, 46, 23, 47}, {30, 10, 24, 35, 25}, {30, 19, 15, 35, 16}},
            {{6, 30, 58, 86, 114, 142}, {30, 17, 115, 1, 116}, {28, 14, 46, 21, 47}, {30, 29, 24, 19, 25}, {30, 11, 15, 46, 16}},
            {{6, 34, 62, 90, 118, 146}, {30, 13, 115, 6, 116}, {28, 14, 46, 23, 47}, {30, 44, 24, 7, 25}, {30, 59, 16, 1, 17}},
            {{6, 30, 54, 78, 102, 126, 150}, {30, 12, 121, 7, 122}, {28, 12, 47, 26, 48}, {30, 39, 24, 14, 25}, {30, 22, 15, 41, 16}},
            {{6, 24, 50, 76, 102, 128, 154}, {30, 6, 121, 14, 122}, {28, 6, 47, 34, 48}, {30, 46, 24, 10, 25}, {30, 2, 15, 64, 16}},
            {{6, 28, 54, 80, 106, 132, 158}, {30, 17, 122, 4, 123}, {28, 29, 46, 14, 47}, {30, 49, 24, 10, 25}, {30, 24, 15, 46, 16}},
            {{6, 32, 58, 84, 110, 136, 162}, {30, 4, 122, 18, 123}, {28, 13, 46, 32, 47}, {30, 48, 24, 14, 25}, {30, 42, 15, 32, 16}},
            {{6, 26, 54, 82, 110, 138, 166}, {30, 20, 117, 4, 118}, {28, 40, 47, 7, 48}, {30, 43, 24, 22, 25}, {30, 10, 15, 67, 16}},
            {{6, 30, 58, 86, 114, 142, 170}, {30, 19, 118, 6, 119}, {28, 18, 47, 31, 48}, {30, 34, 24, 34, 25}, {30, 20, 15, 61, 16}}
    };

    /**
     * Index is the version number minus one; ofNumber and fromBits hand out these shared
     * instances, so callers never get a fresh BitStream.
     */
    private static final BitStream[] VERSIONS = new BitStream[40];

    static {
        for (int version = 7; version <= 40; version++) {
            // The version goes into the top six bits, and the low twelve are left free for the
            // remainder of dividing by the 13-bit generator 0x1F25.
            int remainder = version << 12;
            for (int bit = 17; bit >= 12; bit--) {
                // Each set bit from 17 down to 12 is cleared by XOR with the generator shifted to
                // line up with it: for version 7, 0x7000 has bit 14 set, XOR with 0x1F25 << 2 =
                // 0x7C94 gives 0x0C94, and bits 13 and 12 are then already clear.
                if ((remainder & (1 << bit)) != 0) {
                    remainder ^= 0x1F25 << (bit - 12);
                }
            }
            // Version 7 thus stores 0x7C94; index 0 is version 7, so the 34 entries cover versions
            // 7 to 40.
            VERSION_DECODE_INFO[version - 7] = (version << 12) | remainder;
        }
        for (int i = 0; i < 40; i++) {
            // Row i of TABLE is version i + 1.
            VERSIONS[i] = new BitStream(i + 1, TABLE[i]);
        }
    }

    public final int number;
    public final int[] alignmentPatternCenters;
    /**
     * Per level: a CodeBlock whose size is the error correction codewords per block and whose
     * content is the EcBlockGroup array.
     */
    public final CodeBlock[] ecBlocks;
    public final int totalCodewords;

    /**
     * row holds five arrays: the alignment centres, then levels L, M, Q and H in that order, which
     * is also the index into ecBlocks.
     */
    private BitStream(int number, int[][] row) {
        this.number = number;
        this.alignmentPatternCenters = row[0];
        this.ecBlocks = new CodeBlock[4];
        int total = 0;
        for (int level = 0; level < 4; level++) {
            int[] blocks = row[level + 1];
            // Each level array has odd length, one error correction count followed by pairs, so
            // {18, 2, 15, 2, 16} gives two groups.
            EcBlockGroup[] groups = new EcBlockGroup[(blocks.length - 1) / 2];
            // total restarts for each level, so totalCodewords keeps the sum of H; every level of
            // a version sums the same, as version 1 shows with 7+19, 10+16, 13+13 and 17+9, all
            // 26.
            total = 0;
            for (int g = 0; g < groups.length; g++) {
                groups[g] = new EcBlockGroup(blocks[1 + 2 * g], (byte) blocks[2 + 2 * g]);
                // Block count times error correction plus data codewords per block: version 5 at Q
                // gives 2*(18+15) + 2*(18+16) = 134.
                total += blocks[1 + 2 * g] * (blocks[0] + blocks[2 + 2 * g]);
            }
            // The byte casts keep their values because the table's error correction counts reach
            // only 30 and its data counts 123, both below 128.
            this.ecBlocks[level] = new CodeBlock((byte) blocks[0], groups);
        }
        this.totalCodewords = total;
    }

    /**
     * Four modules per version plus 17, so version 1 is 21 and version 40 is 177;
     * BitMatrixParser.readVersion checks a decoded version against the grid height with this.
     */
    public int getDimension() {
        return 17 + 4 * this.number;
    }

    public static BitStream ofNumber(int number) {
        // Numbers outside 1..40 throw here rather than indexing past VERSIONS.
        if (number < 1 || number > 40) {
            throw new IllegalArgumentException();
        }
        return VERSIONS[number - 1];
    }

    /**
     * The version whose information is nearest to the bits read, or null when none is within
     * three bits.
     */
    public static BitStream fromBits(int versionBits) {
        // Ties keep the lower version, since only a strictly smaller distance replaces the best.
        int bestDifference = Integer.MAX_VALUE;
        int bestVersion = 0;
        for (int i = 0; i < VERSION_DECODE_INFO.length; i++) {
            int target = VERSION_DECODE_INFO[i];
            if (target == versionBits) {
                return ofNumber(i + 7);
            }
            // The Hamming distance: how many bits differ between what was read and this version's
            // information.
            int difference = Integer.bitCount(versionBits ^ target);
            if (difference < bestDifference) {
                bestVersion = i + 7;
                bestDifference = difference;
            }
        }
        // Up to three flipped bits are tolerated; beyond that null is returned, which readVersion
        // answers by reading the other copy or throwing.
        return bestDifference <= 3 ? ofNumber(bestVersion) : null;
    }
}
