/*
 * Serves a media stream's bytes on demand. readChunk reads input forward in 8192-byte pieces,
 * keeps each piece as a StreamBuffer in chunks, and answers with the stored chunk found by a floor
 * lookup. sendThumbnail sends the media record, its metadata and its artwork to every connection
 * not on hold and records a new StreamPeerState for each session. notifyStatus sends a status
 * record to the same connections. chunkAt, findBuffer, chunk insertion and close share this
 * object's lock, but the read loop itself runs without it.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

import org.evroren.twinme.utils.MediaMetaData;

/**
 * Manages streaming of a media file.
 */
public final class Streamer {
    public final CallSession2 service;
    public final long streamId;
    /**
     * Null until it is assigned and again after close; while it is null, readChunk answers
     * ITEM_NOT_FOUND.
     */
    @Nullable
    public InputStream input;
    public boolean endOfInput;
    /**
     * Offset of the next byte to read, which is also the start offset of the next chunk.
     */
    public long bytesRead;

    public final ScheduledExecutorService executor;
    public final Handler handler;
    public PlayerListener pendingTask;

    public final TreeSet<StreamBuffer> chunks;
    public final HashMap<UUID, StreamPeerState> chunkRequests;
    public final boolean video;
    public final MediaMetaData metaData;

    public Streamer(@NonNull CallSession2 service, long streamId, @NonNull MediaMetaData metaData,
             @NonNull ScheduledExecutorService executor) {

        this.service = service;
        this.handler = service.mainHandler;
        this.executor = executor;
        this.chunks = new TreeSet<>(new MultiComparator((byte) 5));
        this.chunkRequests = new HashMap<>();
        this.metaData = metaData;
        this.streamId = streamId;
        // Type 2 marks video; sendThumbnail then sends 3 for video and 2 otherwise.
        this.video = metaData.type == 2;
    }

    @Nullable
    public synchronized StreamBuffer chunkAt(long offset) {
        // Returns the greatest stored chunk not above a probe built from offset, under the set's
        // comparator. That chunk may end before offset, which findBuffer checks for.
        return this.chunks.floor(new StreamBuffer(offset));
    }

    public void scheduleRead() {
        PlayerListener task = this.pendingTask;
        if (task != null) {
            task.getPlaybackPosition();
        }

        this.executor.execute(new ScheduledActionRunnable(this, (byte) 1));
    }

    public void readChunk(long position, RequestResultCallback callback) {

        InputStream inputStream;
        synchronized (this) {
            inputStream = this.input;
        }
        if (inputStream == null) {
            callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
            return;
        }

        // Reads forward until the data read covers position. Example: position 20000, starting
        // from bytesRead 0 with full reads, stops at 24576 after three chunks starting at 0, 8192
        // and 16384. A position that has already been read needs no read. A read returning -1, or
        // one that throws, ends the input for good.
        while (!this.endOfInput) {
            if (position >= this.bytesRead) {
                try {
                    byte[] buffer = new byte[8192];
                    int len = inputStream.read(buffer);
                    if (len > 0) {
                        StreamBuffer chunk = new StreamBuffer(buffer, len, bytesRead);
                        synchronized (this) {
                            this.chunks.add(chunk);
                        }
                        bytesRead += len;
                    } else {
                        this.endOfInput = true;
                    }
                } catch (Exception exception) {
                    Log.e("Streamer", "Exception", exception);

                    this.endOfInput = true;
                    break;
                }
            } else {
                break;
            }
        }

        // Unlike findBuffer, this does not check the chunk's end, so a position past the end of
        // input gets the last chunk.
        StreamBuffer chunk = this.chunkAt(position);
        if (chunk != null) {
            callback.onResult(ErrorCode.SUCCESS, chunk);
        } else {
            callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
        }
    }

    public void scheduleStop() {
        PlayerListener task = this.pendingTask;
        if (task != null) {
            task.getPlaybackPosition();
        }

        this.executor.execute(new ScheduledActionRunnable(this, (byte) 0));
    }

    public void notifyStatus(long position, long bufferPosition, long bufferDuration, int status) {

        // Each record takes a fresh request id from the service's counter.
        TimedRecord receiptAck = new TimedRecord(TimedRecord.SERIALIZER,
                this.service.requestIdCounter.incrementAndGet(),
                this.streamId, status, position, bufferPosition, bufferDuration, 0);

        List<CallDataHolder> connections = this.service.copyConnections();
        for (CallDataHolder connection : connections) {
            // Connections on hold on either side are skipped.
            if (connection.state != CallState.ON_HOLD && connection.state != CallState.PEER_ON_HOLD) {
                connection.sendMessage(6, receiptAck);
            }
        }
    }

    public void sendThumbnail(@NonNull ContentResolver resolver) {

        TimedRecord media = new TimedRecord(TimedRecord.SERIALIZER,
                this.service.requestIdCounter.incrementAndGet(),
                this.streamId, this.video ? 3 : 2,
                0, System.currentTimeMillis(), 0, 0);

        byte[] bitmap = null;
        if (this.metaData.artworkUri != null) {
            try {
                Bitmap image = MediaStore.Images.Media.getBitmap(resolver, this.metaData.artworkUri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG keeps transparency and ignores the quality value; opaque images are
                // compressed as JPEG at quality 90.
                if (image.hasAlpha()) {
                    image.compress(Bitmap.CompressFormat.PNG, 0, stream);
                } else {
                    image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                }
                bitmap = stream.toByteArray();

            } catch (Exception | OutOfMemoryError exception) {
                bitmap = null;
            }
        }

        ProfileEvent profileEvent = new ProfileEvent(ProfileEvent.SERIALIZER,
                this.service.requestIdCounter.incrementAndGet(),
                this.streamId, this.metaData.title, this.metaData.album, this.metaData.artist, bitmap, this.metaData.duration);

        List<CallDataHolder> connections = this.service.copyConnections();
        for (CallDataHolder connection : connections) {
            if (connection.state != CallState.ON_HOLD && connection.state != CallState.PEER_ON_HOLD) {
                UUID sessionId = connection.sessionId;
                StreamPeerState entry = new StreamPeerState();
                // Replaces any earlier request state for this session.
                this.chunkRequests.put(sessionId, entry);

                // Each connection gets the media record, then the profile event, then stream
                // command 3, in that order.
                connection.sendMessage(1, media);
                connection.sendMessage(1, profileEvent);

                connection.sendStreamCommand(3);
            }
        }
    }

    public void close(boolean sendFinish) {

        PlayerListener playerListener;
        synchronized (this) {
            if (this.input != null) {
                try {
                    this.input.close();
                } catch (Exception exception) {
                    Log.d("Streamer", "Close error", exception);
                }
                this.input = null;
            } else {
                // When the stream is already closed, the finish status 7 is not sent again, though
                // notifyCallEvent still runs.
                sendFinish = false;
            }
            this.chunks.clear();
            playerListener = this.pendingTask;
            // The task is taken under the lock and released outside it, so only one close releases
            // it and release runs without holding this monitor.
            this.pendingTask = null;
        }
        if (sendFinish) {
            notifyStatus(0, 0, 0, 7);
        }
        if (playerListener != null) {

            playerListener.release(false);
        }

        this.service.notifyCallEvent(null, 7);
    }

    /**
     * The chunk already read that holds offset, or null.
     */
    @Nullable
    public synchronized StreamBuffer findBuffer(long offset) {
        StreamBuffer chunk = chunkAt(offset);
        // A chunk is returned only if offset lies before its endOffset, so an offset past the data
        // read gives null.
        return chunk != null && offset < chunk.endOffset ? chunk : null;
    }
}
