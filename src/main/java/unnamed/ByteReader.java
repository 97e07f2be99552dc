package unnamed;

import java.io.IOException;

/**
 * Reads a stream as big-endian numbers and byte runs.
 */
public interface ByteReader {
    int getMode();

    int readInt() throws IOException;

    short readShort() throws IOException;

    long skip(long n) throws IOException;

    int readBytes(int length, byte[] buffer) throws IOException;
}
