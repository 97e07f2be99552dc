/*
 * Reads ints, shorts and byte runs from a source and skips ahead; every call may throw
 * IOException.
 */
package unnamed;

import java.io.IOException;

public interface InputReader {
    int readInt() throws IOException;
    short readShort() throws IOException;
    long skip(long amount) throws IOException;
    int readBytes(int count, byte[] buffer) throws IOException;
}
