package unnamed;

/**
 * One segment of a chosen QR encoding: a run of characters from a position, in one mode and one
 * character set.
 */
public final class QrSegment {

    public final QrSegmentOptimizer encoder;
    public final QrMode mode;
    public final int fromPosition;
    public final int charsetEncoderIndex;
    public final int characterLength;

    public QrSegment(QrSegmentOptimizer encoder, QrMode mode, int fromPosition, int charsetEncoderIndex, int characterLength) {
        this.encoder = encoder;
        this.mode = mode;
        this.fromPosition = fromPosition;
        this.charsetEncoderIndex = charsetEncoderIndex;
        this.characterLength = characterLength;
    }

    /**
     * The value of the character count field: the number of bytes for byte mode, where a
     * character may take several bytes in its set, else the number of characters.
     */
    public int getCharacterCountIndicator() {
        if (mode != QrMode.BYTE) {
            return characterLength;
        }
        String run = encoder.text.substring(fromPosition, fromPosition + characterLength);
        return run.getBytes(encoder.charsetSet.encoders[charsetEncoderIndex].charset()).length;
    }

    /**
     * The mode, then in brackets the character set for an ECI or the characters otherwise.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(mode).append('(');
        if (mode == QrMode.ECI) {
            builder.append(encoder.charsetSet.encoders[charsetEncoderIndex].charset().displayName());
        } else {
            builder.append(encoder.text, fromPosition, fromPosition + characterLength);
        }
        return builder.append(')').toString();
    }
}
