/*
 * Finds the encoding of a text that needs the fewest bits for a QR code by filling a table
 * position by position. The table is indexed by end position (0 to length), by encoder index and
 * by one of four mode slots, and each cell keeps the candidate with the lowest bitLength.
 * findOptimalPath seeds position 0 and then extends every reached cell through visitEdges.
 * visitEdges tries byte mode for each charset, kanji, alphanumeric runs of up to two characters
 * and numeric runs of up to three. The best cell at the end is wrapped in a TaggedDispatcher, and
 * if there is none an EncodeException is thrown.
 */
package unnamed;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public final class QrSegmentOptimizer {

    //
    // Fields
    //

    public final boolean optimized;

    public final CharsetSet charsetSet;

    public final String text;

    public final int version;

    //
    // Constructors
    //

    public QrSegmentOptimizer(String text, Charset charset, boolean optimized, int vers) {

        this.text = text;
        this.optimized = optimized;
        charsetSet = new CharsetSet(text, charset);
        this.version = vers;
    }

    //
    // Methods
    //

    public static void addCandidate(EncodedSegment[][][] encodedSegments, int startPos, EncodedSegment segment) {

        // The cell is chosen by where the segment ends (its start plus its length) and by its mode
        // field; the switch below then picks the slot.
        EncodedSegment[] encoded = encodedSegments[startPos + segment.length][segment.mode];

        int type = 0;
        // Slots are kanji 0, alphanumeric 1, numeric 2 and byte 3. Any other type goes to
        // throwIllegalState, and nothing is stored.
        switch (segment.type) {
            case NUMERIC:
                type = 2;
                break;
            case ALPHANUMERIC:
                type = 1;
                break;
            case BYTE:
                type = 3;
                break;
            case KANJI:
                break;
            default:
                MediaDispatcher.throwIllegalState(segment.type, "Illegal mode ");
                return;
        }

        EncodedSegment encodedSegment = encoded[type];
        // On equal bit lengths the earlier candidate stays, so ties go to whichever was added
        // first.
        if (encodedSegment != null && encodedSegment.bitLength <= segment.bitLength)
            return;

        encoded[type] = segment;
    }

    public static boolean canEncodeChar(QrMode mode, char currentLetter) {

        // Only ordinals 1, 2, 4 and 6 can return true. Ordinal 1 accepts '0' to '9', 2 accepts
        // characters with an alphanumeric table code, 4 accepts any character, and 6 asks the
        // double-byte kanji test.
        int i = mode.ordinal();
        if (i != 1) {
            if (i != 2) {
                if (i != 4) {
                    if (i != 6) {
                        return false;
                    }
                    return AlphanumericTable.isDoubleByteKanji(String.valueOf(currentLetter));
                }
            } else {
                // Characters at or above '`' count as absent from the table, so lowercase letters
                // fail; below that, a table entry of -1 rejects the character.
                if ((currentLetter < '`' ? AlphanumericTable.alphanumericCodes[currentLetter] : -1) == -1)
                    return false;
            }
        } else if (currentLetter < '0' || currentLetter > '9')
            return false;

        return true;
    }

    public final void visitEdges(BitStream fm, EncodedSegment[][][] encodedSegments, int i, EncodedSegment segment) {

        CharsetSet charsetSet = this.charsetSet;
        CharsetEncoder[] encoders = charsetSet.encoders;
        int encodersSize = encoders.length;

        // If the priority encoder can encode this character, it is the only one tried; otherwise
        // all encoders from 0 are tried. For example, with a priorityIndex of 2 and an encodable
        // character, only encoder 2 runs.
        int start = charsetSet.priorityIndex;

        if (start >= 0) {
            char chh = this.text.charAt(i);
            if (encoders[start].canEncode("" + chh))
                encodersSize = start + 1;
            else
                start = 0;
        } else
            start = 0;

        for (; start < encodersSize; start++) {

            char ch = this.text.charAt(i);
            CharsetEncoder encoder = encoders[start];
            // Each byte segment covers a single character and records which encoder index it uses.
            if (encoder.canEncode("" + ch))
                addCandidate(encodedSegments, i, new EncodedSegment(this, QrMode.BYTE, i, start, 1, segment, fm));
        }

        char ch2 = this.text.charAt(i);
        QrMode kanjiMode = QrMode.KANJI;
        if (canEncodeChar(kanjiMode, ch2))
            addCandidate(encodedSegments, i, new EncodedSegment(this, kanjiMode, i, 0, 1, segment, fm));

        int length = this.text.length();

        char ch3 = this.text.charAt(i);
        QrMode alphanumericMode = QrMode.ALPHANUMERIC;
        if (canEncodeChar(alphanumericMode, ch3)) {
            int numCharsBits;
            int pos = i + 1;
            // When the next character also qualifies, the segment takes two characters, otherwise
            // one; "AB1" at position 0 gives a two-character segment.
            numCharsBits = (pos < length && canEncodeChar(alphanumericMode, this.text.charAt(pos))) ? 2 : 1;

            addCandidate(encodedSegments, i, new EncodedSegment(this, alphanumericMode, i, 0, numCharsBits, segment, fm));
        }

        char ch4 = this.text.charAt(i);
        QrMode numericMode = QrMode.NUMERIC;
        if (canEncodeChar(numericMode, ch4)) {
            int charCount;
            int next = i + 1;
            // Digit runs take up to three characters: "1234" gives 3, "12a" gives 2 and "1a" gives
            // 1.
            if (next < length && canEncodeChar(numericMode, this.text.charAt(next))) {
                int afterNext = i + 2;
                charCount = afterNext < length && canEncodeChar(numericMode, this.text.charAt(afterNext)) ? 3 : 2;
            } else
                charCount = 1;

            addCandidate(encodedSegments, i, new EncodedSegment(this, numericMode, i, 0, charCount, segment, fm));
        }
    }

    /**
     * Picks 9, 26 or 40 from AnimatorUtils.sizeIndex of the mode, and any index other than 0 or 1
     * gives 40.
     */
    public static BitStream charCountBits(int mode) {
        switch (AnimatorUtils.sizeIndex(mode)) {
            case 0:
                return BitStream.ofNumber(9);
            case 1:
                return BitStream.ofNumber(26);
            default:
                return BitStream.ofNumber(40);
        }
    }

    public final TaggedDispatcher findOptimalPath(BitStream fm) throws EncodeException {

        String str = this.text;
        int len = str.length();

        CharsetEncoder[] encoders = this.charsetSet.encoders;
        int encodersCount = encoders.length;

        // The dimensions are [len+1][encoders][4]; the extra position lets a segment end exactly
        // at the end of the text.
        int[] dimens = new int[3];
        dimens[2] = 4;
        dimens[1] = encodersCount;
        dimens[0] = len + 1;

        EncodedSegment[][][] encodedSegments = (EncodedSegment[][][]) Array.newInstance(EncodedSegment.class, dimens);

        // The table is seeded from position 0 with no previous segment, and each later cell exists
        // only if some chain reaches it.
        visitEdges(fm, encodedSegments, 0, null);

        // Cells are visited in increasing end position, and every segment advances at least one
        // character, so a cell is settled before it is extended.
        for (int i = 1; i <= len; i++) {
            for (int j = 0; j < encoders.length; j++) {
                for (int k = 0; k < 4; k++) {

                    EncodedSegment segment = encodedSegments[i][j][k];

                    // Cells at len are final; extending them would read past the end of the text.
                    if (segment != null && i < len)
                        visitEdges(fm, encodedSegments, i, segment);
                }
            }
        }

        int minBitsLen = Integer.MAX_VALUE;
        int encDataIndex = -1;
        int modeIndex = -1;

        // Scans every cell at the end and keeps the lowest bitLength, with ties going to the first
        // cell in encoder and then slot order.
        for (int i = 0; i < encoders.length; i++) {

            for (int j = 0; j < 4; j++) {
                EncodedSegment segment = encodedSegments[len][i][j];
                if (segment != null) {
                    int size = segment.bitLength;
                    if (size < minBitsLen) {
                        encDataIndex = i;
                        modeIndex = j;
                        minBitsLen = size;
                    }
                }
            }
        }

        // The index stays negative only when no chain reached the end, for example when a
        // character is accepted by no encoder and no mode.
        if (encDataIndex < 0)
            throw new EncodeException(DrawableUtils.concat("Internal error: failed to encode \"", str, "\""));

        return new TaggedDispatcher(this, fm, encodedSegments[len][encDataIndex][modeIndex]);
    }
}
