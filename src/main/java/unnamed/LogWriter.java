/*
 * A Writer that sends each completed line to Log.d under the "FragmentManager" tag. A newline
 * triggers the send and is not kept, and a partial line waits for flush or close.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {
    public final StringBuilder mBuffer = new StringBuilder(128);

    @Override
    public final void close() {
        flushBuffer();
    }

    public final void flushBuffer() {
        StringBuilder bufferToFlush = mBuffer;
        // An empty buffer logs nothing, so blank lines are dropped.
        if (bufferToFlush.length() > 0) {
            Log.d("FragmentManager", bufferToFlush.toString());
            bufferToFlush.delete(0, bufferToFlush.length());
        }
    }

    @Override
    public final void flush() {
        flushBuffer();
    }

    @Override
    public final void write(char[] charArr, int offset, int length) {
        for (int i = 0; i < length; i++) {
            char c = charArr[offset + i];
            if (c == '\n') {
                flushBuffer();
            } else {
                mBuffer.append(c);
            }
        }
    }
}
