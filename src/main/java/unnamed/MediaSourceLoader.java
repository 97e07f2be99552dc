/*
 * Feeds a player from chunks kept in a map sorted by start offset. onDataLoaded stores a chunk and
 * wakes any waiting read. read copies from the chunk that covers the current position. While no
 * chunk covers it, read waits up to ten seconds and asks the fallback streamer for that offset.
 * Every step that changes state holds the object's monitor, and read's wait releases it so
 * onDataLoaded and close can run. open must come first, because close clears opened, which makes a
 * blocked read return end of input.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data source of a streamed media: the player reads the chunks that arrive for it, and the
 * missing ones are asked from the local streamer when there is one.
 */
public final class MediaSourceLoader implements DataSource {
    /**
     * The longest one read call waits for its chunk, in milliseconds.
     */
    public static final long READ_TIMEOUT_MS = 10000L;

    public final long ownerId;
    public final CallSession2 connection;
    public final CallDataHolder statsSink;
    public final Streamer fallbackSink;
    public final PlayerListener listener;
    /**
     * Keyed by start offset so floorEntry finds the chunk that begins at or before a position.
     */
    public final TreeMap<Long, byte[]> chunks = new TreeMap<>();
    /**
     * Bytes received ahead of the read position.
     */
    public long bufferLevel;
    public long position;
    /**
     * The offset last asked of the fallback streamer, or -1 when none is outstanding; it stops
     * read's loop from sending the same request again on every wake-up.
     */
    public long requestedPosition = -1L;
    public Uri uri;
    public DataSpec dataSpec;
    public boolean opened;
    public final ArrayList<TransferListener> transferListeners = new ArrayList<>();

    public MediaSourceLoader(long ownerId, CallSession2 connection, CallDataHolder statsSink, Streamer fallbackSink, PlayerListener listener) {
        this.ownerId = ownerId;
        this.connection = connection;
        this.statsSink = statsSink;
        this.fallbackSink = fallbackSink;
        this.listener = listener;
    }

    @Override
    public synchronized void addTransferListener(TransferListener transferListener) {
        transferListeners.add(transferListener);
    }

    @Override
    public synchronized long open(DataSpec dataSpec) {
        this.dataSpec = dataSpec;
        uri = dataSpec.uri;
        position = dataSpec.position;
        opened = true;
        updateBufferLevel();
        for (TransferListener transferListener : transferListeners) {
            transferListener.onTransferStart(this, dataSpec, true);
        }
        // An unset length tells the player the total size is unknown, so it reads until end of
        // input.
        return C.LENGTH_UNSET;
    }

    /**
     * Waits for the chunk that holds the read position, asking for it once; gives the end of input
     * when the source is closed or an empty chunk marks the end.
     */
    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        // The deadline is fixed once, so wake-ups for chunks at other offsets do not extend the
        // wait.
        long deadline = System.currentTimeMillis() + READ_TIMEOUT_MS;
        Map.Entry<Long, byte[]> chunk = findChunk(position);
        while (opened && chunk == null) {
            requestData(position);
            long wait = deadline - System.currentTimeMillis();
            if (wait <= 0) {
                // Forgetting the unanswered request lets a later read ask for the same offset
                // again.
                if (requestedPosition == position) {
                    requestedPosition = -1L;
                }
                throw new IOException("no data at " + position);
            }
            try {
                wait(wait);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }
            chunk = findChunk(position);
        }
        // A null chunk here means the loop ended because the source was closed.
        if (chunk == null || chunk.getValue().length == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        // Example: a 1000-byte chunk at 4096 with the position at 4500 gives start 404, and at
        // most 596 bytes are copied; findChunk guarantees the position lies inside the chunk.
        int start = (int) (position - chunk.getKey());
        int count = Math.min(length, chunk.getValue().length - start);
        System.arraycopy(chunk.getValue(), start, buffer, offset, count);
        position += count;
        updateBufferLevel();
        for (TransferListener transferListener : transferListeners) {
            transferListener.onBytesTransferred(this, dataSpec, true, count);
        }
        return count;
    }

    /**
     * A chunk read at the given position; an empty one marks the end of the media.
     */
    public synchronized void onDataLoaded(long startPosition, byte[] data, long endOffset) {
        chunks.put(startPosition, data);
        if (requestedPosition == startPosition) {
            requestedPosition = -1L;
        }
        updateBufferLevel();
        notifyAll();
    }

    public Map.Entry<Long, byte[]> findChunk(long offset) {
        // An entry counts only if the offset falls before its end; an empty chunk matches every
        // offset from its key on, which is how the end marker is found.
        Map.Entry<Long, byte[]> entry = chunks.floorEntry(offset);
        if (entry == null) {
            return null;
        }
        byte[] data = entry.getValue();
        if (data.length == 0 || offset < entry.getKey() + data.length) {
            return entry;
        }
        return null;
    }

    public void requestData(long offset) {
        // Without a fallback streamer, read only waits for chunks pushed through onDataLoaded.
        if (fallbackSink != null && requestedPosition != offset) {
            requestedPosition = offset;
            // The request runs on the streamer's executor, not on the reading thread.
            fallbackSink.executor.execute(new DispatchTask(fallbackSink, offset, this, (byte) 4));
        }
    }

    /**
     * Counts the bytes held contiguously from the read position on.
     */
    public void updateBufferLevel() {
        // Example: chunks at 0 (100 bytes) and 100 (50 bytes) with the position at 30 move end to
        // 100, then 150, and findChunk(150) is null, so the level is 120. The walk stops at a gap
        // or at the empty end chunk.
        long end = position;
        Map.Entry<Long, byte[]> entry = findChunk(end);
        while (entry != null && entry.getValue().length > 0) {
            end = entry.getKey() + entry.getValue().length;
            entry = findChunk(end);
        }
        bufferLevel = end - position;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public synchronized void close() {
        // onTransferEnd is reported only after open's onTransferStart, and only once for repeated
        // closes.
        if (opened) {
            for (TransferListener transferListener : transferListeners) {
                transferListener.onTransferEnd(this, dataSpec, true);
            }
        }
        opened = false;
        uri = null;
        // Wakes a blocked read so it sees opened false and returns end of input.
        notifyAll();
    }
}
