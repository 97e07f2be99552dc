/*
 * Reads text lines from a file stream through an 8192-byte buffer and accepts only the UTF-8
 * charset. position and limit mark the unread bytes in the buffer. readLine returns a line
 * straight from them when a line feed is found, and otherwise keeps refilling and gathers the line
 * in a LineBuffer. readLine and close both lock on the stream, and close clears the buffer, so any
 * later read throws.
 */
package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class LineReader implements Closeable {

    public final FileInputStream stream;
    public final Charset charset;
    public byte[] buffer;

    public int position;
    public int limit;

    public LineReader(FileInputStream stream, Charset charset) {

        // A null charset, or any charset other than UTF-8, makes the constructor throw.
        if (charset != null) {
            if (charset.equals(Utf8.CHARSET)) {
                this.stream = stream;
                this.charset = charset;
                this.buffer = new byte[8192];
            } else {

                MultiModeAdapter.throwMessage("Unsupported encoding");
                throw null;
            }
        } else {
            throw null;
        }
    }

    @Override
    public final void close() throws IOException {

        InputStream s = this.stream;
        synchronized (s) {
            // Closing twice does nothing more: the second call sees a null buffer and skips the
            // stream.
            if (this.buffer != null) {

                this.buffer = null;
                this.stream.close();
            }
        }
    }

    public final String readLine() throws IOException {

        InputStream s = this.stream;
        synchronized (s) {
            byte[] b = this.buffer;
            if (b == null) {
                throw new IOException("LineReader is closed");
            } else {
                int end = this.position;
                // When all buffered bytes are used, the buffer is refilled from index 0; a read of
                // -1 means end of file and is reported as EOFException instead of a null line.
                if (end >= this.limit) {
                    int count = this.stream.read(b, 0, b.length);
                    if (count == -1) {
                        throw new EOFException();
                    }
                    this.position = 0;
                    this.limit = count;
                    end = 0;
                }

                // Look for a line feed in the buffered bytes, dropping a preceding carriage return
                for (; end != this.limit; end++) {

                    if (this.buffer[end] == 10) {

                        int lineEnd = end;
                        // For "ab\r\n" at position 0 the feed is at 3 and byte 2 is a carriage
                        // return, so lineEnd is 2 and "ab" is returned. The end != position test
                        // stops an empty line from looking at the previous line's last byte.
                        if (end != this.position && this.buffer[end - 1] == 13) {
                            lineEnd = end - 1;
                        }

                        String line = new String(this.buffer, this.position, lineEnd - this.position, this.charset.name());
                        // Moves past the line feed so the next call starts on the following line.
                        this.position = end + 1;
                        return line;
                    }
                }

                // The line continues past the buffer: collect it over several reads
                LineBuffer out = new LineBuffer(this, this.limit - this.position + 80);
                while (true) {

                    // Each pass appends the unread bytes to out before the buffer is refilled; out
                    // was sized for the leftover bytes plus 80.
                    out.write(this.buffer, this.position, this.limit - this.position);
                    // limit is set to -1 before the read, so if read throws, no stale bytes are
                    // counted as unread.
                    this.limit = -1;
                    int count = this.stream.read(this.buffer, 0, this.buffer.length);
                    // Reaching end of file while a line is still being gathered also throws
                    // EOFException, and the gathered bytes are not returned.
                    if (count == -1) {
                        throw new EOFException();
                    }
                    this.position = 0;
                    this.limit = count;

                    for (int i = 0; i != this.limit; i++) {

                        if (this.buffer[i] == 10) {

                            // A line feed at index 0 adds nothing more, so the line is just what
                            // was gathered before the refill.
                            if (i != this.position) {
                                out.write(this.buffer, this.position, i - this.position);
                            }

                            this.position = i + 1;
                            return out.toString();
                        }
                    }
                }
            }
        }

    }
}
