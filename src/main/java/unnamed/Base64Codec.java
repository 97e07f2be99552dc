/*
 * Decodes and encodes base64 text using a 64-character alphabet with '=' padding, on top of the
 * base codec that holds the alphabet. Decoding strips trailing padding and checks the remaining
 * length against the alphabet's table of allowed remainders. It then turns each group of up to
 * four characters into up to three bytes in the caller's buffer. Encoding writes four characters
 * for every three bytes and hands any one- or two-byte tail to the base codec.
 */
package unnamed;

import java.io.IOException;

public final class Base64Codec extends BaseCodec {
    public Base64Codec(String name, String chars) {
        super(new EncodingAlphabet(name, chars.toCharArray()), Character.valueOf('='));
        MiscUtils.checkArgument(chars.length() == 64);
    }

    @Override
    public final int decode(byte[] out, CharSequence in) throws CodecException {
        CharSequence trim = trimTrailingPadding(in);
        int length = trim.length();
        EncodingAlphabet alphabet = this.alphabet;
        // The length is taken modulo the chunk size, and a remainder the alphabet marks invalid is
        // rejected before any byte is written.
        if (!alphabet.validPadding[length % alphabet.charsPerChunk]) {
            throw new CodecException("Invalid input length " + trim.length());
        }
        int i = 0;
        int i2 = 0;
        // Each group of up to four characters yields up to three bytes.
        while (i2 < trim.length()) {
            int chunk = (alphabet.decode(trim.charAt(i2)) << 18) | (alphabet.decode(trim.charAt(i2 + 1)) << 12);
            out[i++] = (byte) (chunk >>> 16);
            if (i2 + 2 < trim.length()) {
                chunk |= alphabet.decode(trim.charAt(i2 + 2)) << 6;
                out[i++] = (byte) ((chunk >>> 8) & 255);
                if (i2 + 3 < trim.length()) {
                    chunk |= alphabet.decode(trim.charAt(i2 + 3));
                    out[i++] = (byte) (chunk & 255);
                    i2 += 4;
                } else {
                    i2 += 3;
                }
            } else {
                i2 += 2;
            }
        }
        return i;

    }

    @Override
    public final void encode(StringBuilder target, byte[] data, int off, int len) throws IOException {
        int end = off + len;
        MiscUtils.checkPositionIndexes(off, end, data.length);
        while (len >= 3) {
            // Three bytes pack big-endian into 24 bits, which split into four 6-bit indices; for
            // example, 0x4D 0x61 0x6E gives 0x4D616E and the indices 19, 22, 5 and 46.
            int chunk = ((data[off] & 255) << 16) | ((data[off + 1] & 255) << 8) | (data[off + 2] & 255);
            off += 3;
            char[] chars = this.alphabet.chars;
            target.append(chars[chunk >>> 18]);
            target.append(chars[(chunk >>> 12) & 63]);
            target.append(chars[(chunk >>> 6) & 63]);
            target.append(chars[chunk & 63]);
            len -= 3;
        }
        if (off < end) {
            encodeChunk(target, data, off, end - off);
        }
    }
}
