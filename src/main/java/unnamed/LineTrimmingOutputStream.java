/*
 * Collects a line's bytes and decodes them with the owning reader's charset, dropping one trailing
 * CR.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class LineTrimmingOutputStream extends ByteArrayOutputStream {
    public final LineReader owner;

    public LineTrimmingOutputStream(LineReader lineReader, int i) {
        super(i);
        this.owner = lineReader;
    }

    @Override
    public final String toString() {
        int count = this.count;
        // Only one CR is removed: bytes 'a', 'b', 13 give count 2 and "ab"; an empty buffer
        // decodes to an empty string.
        if (count > 0) {
            byte[] buf = this.buf;
            // Drop a trailing carriage return
            if (buf[count - 1] == 13) {
                count--;
            }
        }
        try {
            return new String(this.buf, 0, count, this.owner.charset.name());
        } catch (UnsupportedEncodingException e) {
            Log2.error(e);
            return null;
        }
    }
}
