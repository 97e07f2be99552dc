package unnamed;

import java.util.Arrays;

/**
 * The characters of a text encoding of bytes (64 for base64, 32 for base32): how many bits each
 * character holds, how many characters make a full group, and which group lengths are valid.
 */
public final class EncodingAlphabet {

    public final String name;
    public final char[] chars;
    public final int bitsPerChar;
    public final int charsPerChunk;
    public final int bytesPerChunk;
    public final boolean[] validPadding;
    private final byte[] decodabet = new byte[128];

    public EncodingAlphabet(String name, char[] chars) {
        this.name = name;
        this.chars = chars;
        this.bitsPerChar = Integer.numberOfTrailingZeros(chars.length);
        if (chars.length != 1 << bitsPerChar) {
            throw new IllegalArgumentException("Alphabet length " + chars.length + " is not a power of two");
        }
        // A group is the smallest whole number of bytes that whole characters fill: 3 bytes in 4
        // characters for base64, 5 bytes in 8 characters for base32.
        int gcd = Math.min(8, Integer.lowestOneBit(bitsPerChar));
        this.charsPerChunk = 8 / gcd;
        this.bytesPerChunk = bitsPerChar / gcd;
        Arrays.fill(decodabet, (byte) -1);
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 128 || decodabet[c] != -1) {
                throw new IllegalArgumentException("Bad alphabet character " + c);
            }
            decodabet[c] = (byte) i;
        }
        // A group cut short is valid when its characters end on a whole byte.
        this.validPadding = new boolean[charsPerChunk];
        for (int i = 0; i < bytesPerChunk; i++) {
            validPadding[(i * 8 + bitsPerChar - 1) / bitsPerChar] = true;
        }
    }

    /**
     * The value of one character of the alphabet.
     */
    public int decode(char c) throws CodecException {
        if (c >= 128 || decodabet[c] == -1) {
            throw new CodecException("Unrecognized character: " + c);
        }
        return decodabet[c];
    }

    @Override
    public String toString() {
        return name;
    }
}
