/*
 * Reads the segments of a QR code's data bits one mode at a time. Each public method takes the
 * BitSource positioned at a segment's payload and the character count already read, checks that
 * enough bits remain, and appends the decoded text to the shared StringBuilder. A short or
 * out-of-range read raises SharedException, and anything appended before it stays in the builder.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Decodes the numeric, alphanumeric, byte and Hanzi segments of a QR code's data bits, as the QR
 * standard lays them out.
 */
public final class DecodedBitStreamParser {
    /**
     * The 45 alphanumeric-mode characters by code value; the first ten double as the digit table
     * of numeric mode.
     */
    private static final char[] ALPHANUMERIC_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

    private DecodedBitStreamParser() {
    }

    /**
     * Each character takes 13 bits and stands for a two-byte GB2312 code.
     */
    public static void decodeHanziSegment(BitSource bits, StringBuilder result, int count) throws SharedException {
        // The whole segment is checked up front, so the loop's reads can't run short.
        if (count * 13 > bits.available()) {
            throw SharedException.create();
        }
        byte[] buffer = new byte[2 * count];
        int offset = 0;
        for (; count > 0; count--) {
            int twoBytes = bits.readBits(13);
            // The 13 bits hold a high byte times 0x60 plus a low byte; for example 101 gives
            // (1<<8)|5 = 0x105, which is below 0xA00 and so is shifted by 0xA1A1 to 0xA2A6.
            int assembled = ((twoBytes / 0x060) << 8) | (twoBytes % 0x060);
            assembled += assembled < 0x00A00 ? 0x0A1A1 : 0x0A6A1;
            buffer[offset] = (byte) (assembled >> 8);
            buffer[offset + 1] = (byte) assembled;
            offset += 2;
        }
        result.append(new String(buffer, Charset.forName("GB2312")));
    }

    /**
     * Three digits in 10 bits, then two in 7 bits or one in 4 bits for the rest.
     */
    public static void decodeNumericSegment(BitSource bits, StringBuilder result, int count) throws SharedException {
        while (count >= 3) {
            if (bits.available() < 10) {
                throw SharedException.create();
            }
            int threeDigits = bits.readBits(10);
            // Ten bits reach 1023, so values of 1000 and up are not three digits; 123 appends '1',
            // '2', '3'.
            if (threeDigits >= 1000) {
                throw SharedException.create();
            }
            result.append(ALPHANUMERIC_CHARS[threeDigits / 100]).append(ALPHANUMERIC_CHARS[(threeDigits / 10) % 10])
                    .append(ALPHANUMERIC_CHARS[threeDigits % 10]);
            count -= 3;
        }
        if (count == 2) {
            if (bits.available() < 7) {
                throw SharedException.create();
            }
            int twoDigits = bits.readBits(7);
            if (twoDigits >= 100) {
                throw SharedException.create();
            }
            result.append(ALPHANUMERIC_CHARS[twoDigits / 10]).append(ALPHANUMERIC_CHARS[twoDigits % 10]);
        } else if (count == 1) {
            if (bits.available() < 4) {
                throw SharedException.create();
            }
            int digit = bits.readBits(4);
            if (digit >= 10) {
                throw SharedException.create();
            }
            result.append(ALPHANUMERIC_CHARS[digit]);
        }
    }

    /**
     * Two characters in 11 bits, a last single one in 6 bits. Under FNC1 a '%' stands for the
     * group separator and "%%" for a '%'.
     */
    public static void decodeAlphanumericSegment(BitSource bits, StringBuilder result, int count, boolean fc1InEffect)
            throws SharedException {
        int start = result.length();
        // Each 11-bit value is first*45 + second; for example 'A','C' is 10*45+12 = 462.
        while (count > 1) {
            if (bits.available() < 11) {
                throw SharedException.create();
            }
            int nextTwo = bits.readBits(11);
            result.append(toAlphanumericChar(nextTwo / 45)).append(toAlphanumericChar(nextTwo % 45));
            count -= 2;
        }
        if (count == 1) {
            if (bits.available() < 6) {
                throw SharedException.create();
            }
            result.append(toAlphanumericChar(bits.readBits(6)));
        }
        if (fc1InEffect) {
            // Only this segment's characters, from start on, are rewritten. For "%%" the second
            // '%' is deleted and the loop then steps past the kept one, so "%%%" gives '%'
            // followed by the separator 0x1D.
            for (int i = start; i < result.length(); i++) {
                if (result.charAt(i) == '%') {
                    if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
                        result.deleteCharAt(i + 1);
                    } else {
                        result.setCharAt(i, (char) 0x1D);
                    }
                }
            }
        }
    }

    /**
     * The bytes are read as the ECI's character set, else as the hinted one, else as UTF-8 when
     * they are valid UTF-8 and as ISO-8859-1 otherwise. Each segment's bytes are also kept.
     */
    public static void decodeByteSegment(BitSource bits, StringBuilder result, int count, CharacterSetECI eci,
            Collection byteSegments, Map hints) throws SharedException {
        // All 8*count bits are checked before reading, so a short stream throws before any byte is
        // read.
        if (8 * count > bits.available()) {
            throw SharedException.create();
        }
        byte[] readBytes = new byte[count];
        for (int i = 0; i < count; i++) {
            readBytes[i] = (byte) bits.readBits(8);
        }
        Charset charset;
        Object hinted = hints == null ? null : hints.get(DecodeHintType.CHARACTER_SET);
        if (eci != null) {
            charset = eci.charset;
        } else if (hinted != null) {
            charset = Charset.forName(hinted.toString());
        } else {
            try {
                // The default decoder reports malformed input, so a failed trial decode falls back
                // to ISO-8859-1.
                StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(readBytes));
                charset = StandardCharsets.UTF_8;
            } catch (CharacterCodingException e) {
                charset = StandardCharsets.ISO_8859_1;
            }
        }
        result.append(new String(readBytes, charset));
        // The raw bytes are kept whatever the charset is; byteSegments must be non-null.
        byteSegments.add(readBytes);
    }

    /**
     * Eleven- and six-bit reads can give values above 44; any such index fails the decode instead
     * of reading past the table.
     */
    private static char toAlphanumericChar(int value) throws SharedException {
        if (value >= ALPHANUMERIC_CHARS.length) {
            throw SharedException.create();
        }
        return ALPHANUMERIC_CHARS[value];
    }
}
