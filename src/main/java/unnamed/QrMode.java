package unnamed;

/**
 * The modes in which a QR code encodes its data, with the four mode bits that announce each and
 * the width of its character count field.
 */
public enum QrMode {
    TERMINATOR(new int[]{0, 0, 0}, 0x00),
    NUMERIC(new int[]{10, 12, 14}, 0x01),
    ALPHANUMERIC(new int[]{9, 11, 13}, 0x02),
    STRUCTURED_APPEND(new int[]{0, 0, 0}, 0x03),
    BYTE(new int[]{8, 16, 16}, 0x04),
    ECI(new int[]{0, 0, 0}, 0x07),
    KANJI(new int[]{8, 10, 12}, 0x08),
    FNC1_FIRST_POSITION(new int[]{0, 0, 0}, 0x05),
    FNC1_SECOND_POSITION(new int[]{0, 0, 0}, 0x09),
    HANZI(new int[]{8, 10, 12}, 0x0D);

    private final int[] characterCountBits;
    public final int bits;

    QrMode(int[] characterCountBits, int bits) {
        this.characterCountBits = characterCountBits;
        this.bits = bits;
    }

    /**
     * The width of the character count field at a version: versions 1 to 9, 10 to 26 and 27 to 40
     * each have their own.
     */
    public int getCharacterCountBits(int versionNumber) {
        int offset = versionNumber <= 9 ? 0 : versionNumber <= 26 ? 1 : 2;
        return this.characterCountBits[offset];
    }
}
