/*
 * Reads an InputStream to its end into one byte array. The bytes are collected in growing chunks
 * held in a deque, then joined. readAllBytes fills each chunk fully before allocating the next.
 * joinChunks extends the first chunk to the total length and copies the rest into it in order. The
 * total is capped at 2147483639 bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteArrays {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        new NullOutputStream();
    }

    /**
     * Chunks are taken from the front in insertion order, and the last chunk may be used only in
     * part. For example, chunks of 128 and 512 with a length of 300 become one array with 172
     * bytes copied at offset 128.
     */
    public static byte[] joinChunks(ArrayDeque deque, int length) {
        if (deque.isEmpty()) {
            return new byte[0];
        }

        byte[] result = (byte[])deque.remove();
        // A single chunk of exactly the requested length is returned without copying.
        if (result.length == length) {
            return result;
        }

        int remaining = length - result.length;
        result = Arrays.copyOf(result, length);
        int destPos = length - remaining;

        while(remaining > 0) {
            byte[] next = (byte[])deque.remove();
            int copyLen = Math.min(remaining, next.length);
            System.arraycopy(next, 0, result, destPos, copyLen);
            remaining -= copyLen;
            destPos += copyLen;
        }

        return result;
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // getClass makes a null stream fail with a NullPointerException before anything is
        // allocated.
        inputStream.getClass();
        ArrayDeque buffers = new ArrayDeque(20);
        int bufferSize = 8192;
        // highestOneBit(0) is 0, so bufferSize becomes min(8192, max(128, 0)), which is 128, and
        // the first chunk is 128 bytes.
        int currentSize = Integer.highestOneBit(0) * 2;
        bufferSize = Math.min(bufferSize, Math.max(128, currentSize));
        int totalRead = 0;

        while(true) {
            while(totalRead < 2147483639) {
                // The last chunk is shrunk so the total never passes the cap, which is
                // Integer.MAX_VALUE minus 8.
                int maxRead = Math.min(bufferSize, 2147483639 - totalRead);
                byte[] buffer = new byte[maxRead];
                buffers.add(buffer);

                int bytesReadInBuffer;
                for(bytesReadInBuffer = 0; bytesReadInBuffer < maxRead; ) {
                    int bytesRead = inputStream.read(buffer, bytesReadInBuffer, maxRead - bytesReadInBuffer);
                    if (bytesRead == -1) {
                        // totalRead counts only the bytes actually read, so joinChunks drops the
                        // unfilled tail of the last chunk.
                        return joinChunks(buffers, totalRead);
                    }

                    bytesReadInBuffer += bytesRead;
                    totalRead += bytesRead;
                }

                // Chunks under 4096 grow fourfold and larger ones double before nextCapacity
                // adjusts the size. For example, 128 becomes 512, then 2048, then 8192, then
                // 16384.
                int newBufferSize = bufferSize < 4096 ? 4 : 2;
                bufferSize = WalletFormatter.nextCapacity((long) bufferSize * newBufferSize);
            }

            // At the cap, one extra read tells whether the stream continues; any byte left over
            // raises OutOfMemoryError.
            if (inputStream.read() != -1) {
                throw new OutOfMemoryError("input is too large to fit in a byte array");
            }

            return joinChunks(buffers, 2147483639);
        }
    }
}
