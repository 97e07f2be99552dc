package unnamed;

/**
 * A step of a QR encoding path: a run of characters from a position in one mode and charset,
 * linked to the step before it.
 */
public final class EncoderEdge {
    public final QrMode mode;
    public final int fromPosition;
    public final int charsetEncoderIndex;
    public final int characterLength;
    public final EncoderEdge previous;

    public EncoderEdge(QrMode mode, int fromPosition, int charsetEncoderIndex, int characterLength, EncoderEdge previous) {
        this.mode = mode;
        this.fromPosition = fromPosition;
        this.charsetEncoderIndex = charsetEncoderIndex;
        this.characterLength = characterLength;
        this.previous = previous;
    }
}
