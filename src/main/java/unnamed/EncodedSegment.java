/*
 * One node in a chain of QR code segments. Each node holds a mode, a start and length in the
 * optimizer's text, and a link to the previous node. The constructor works out the bit cost of the
 * whole chain up to this node. That cost is the parent's cost, plus a mode header when the mode or
 * charset changes, plus data bits by mode. For non-byte modes, the charset index is carried
 * forward from the parent.
 */
package unnamed;

public final class EncodedSegment {
    public final QrMode type;
    public final int start;
    public final int length;
    public final EncodedSegment parent;
    public final int bitLength;
    public final int mode;

    EncodedSegment(QrSegmentOptimizer optimizer, QrMode type, int start, int charsetIndex, int length, EncodedSegment parent, BitStream bitStream) {
        this.type = type;
        this.start = start;
        // Non-byte segments inherit the parent's charset, so a later byte segment is compared
        // against the charset in effect.
        this.mode = type != QrMode.BYTE && parent != null ? parent.mode : charsetIndex;
        this.length = length;
        this.parent = parent;
        int bits = parent != null ? parent.bitLength : 0;
        // a charset change needs an extra header
        boolean needsEci = type == QrMode.BYTE && parent == null && this.mode != 0
                || parent != null && this.mode != parent.mode;

        // A continuation of the same mode with no charset change adds no header. Otherwise it adds
        // 4 bits plus the count bits for the symbol version in bitStream.number.
        if (parent != null && type == parent.type && !needsEci) {
            bits += 0;
        } else {
            bits += type.getCharacterCountBits(bitStream.number) + 4;
        }

        switch (type.ordinal()) {
        case 1:
            // Runs of 1, 2 or 3 characters cost 4, 7 or 10 bits, and any longer length also adds
            // 10.
            bits += length == 1 ? 4 : (length == 2 ? 7 : 10);
            break;
        case 2:
            bits += length == 1 ? 6 : 11;
            break;
        case 4:
            CharsetSet charsets = optimizer.charsetSet;
            String segment = optimizer.text.substring(start, start + length);
            // Bits are counted after encoding with the chosen charset, so one character can cost
            // more than 8 bits.
            byte[] bytes = segment.getBytes(charsets.encoders[charsetIndex].charset());
            bits += 8 * bytes.length;
            if (needsEci) {
                // When a charset header is needed, it adds 12 bits on top of the data.
                bits += 12;
            }
            break;
        case 6:
            bits += 13;
            break;
        // Other mode ordinals add header bits only.
        default:
            break;
        }

        this.bitLength = bits;
    }
}
