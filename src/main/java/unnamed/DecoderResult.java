package unnamed;

/**
 * What decoding a code's bits gave: the text, its byte segments, the error correction level, the
 * structured-append position and the symbology modifier.
 */
public final class DecoderResult {
    public String text;
    public Object byteSegments;
    public Object ecLevel;
    public int structuredAppendParity = -1;
    public int structuredAppendSequenceNumber = -1;
    public int symbologyModifier;
    public Object other;
}
