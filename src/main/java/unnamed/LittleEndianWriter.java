/*
 * Writes 16-, 32- and 64-bit numbers to a stream as little-endian bytes: each write method fills
 * the reused 8-byte buffer through putLong, then sends only its low 2, 4 or 8 bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the little-endian numbers of the ZIP records.
 */
public class LittleEndianWriter {
    private final byte[] buffer = new byte[8];

    public static void putLong(long value, byte[] bytes) {
        for (int i = 0; i < 8; i++) {
            // Byte i holds bits 8i to 8i+7, lowest byte first; 0x0102 gives 02 01 00 00 00 00 00
            // 00.
            bytes[i] = (byte) (value >>> (8 * i));
        }
    }

    public static void putShort(int value, byte[] bytes) {
        bytes[0] = (byte) value;
        bytes[1] = (byte) (value >>> 8);
    }

    public void writeShort(OutputStream stream, int value) throws IOException {
        // A negative int is sign-extended, but only the two low bytes are sent, so -1 writes FF
        // FF.
        putLong(value, buffer);
        stream.write(buffer, 0, 2);
    }

    public void writeInt(OutputStream stream, int value) throws IOException {
        putLong(value, buffer);
        stream.write(buffer, 0, 4);
    }

    public void writeLong(OutputStream stream, long value) throws IOException {
        putLong(value, buffer);
        stream.write(buffer, 0, 8);
    }
}
