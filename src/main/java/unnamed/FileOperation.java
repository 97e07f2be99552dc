package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sends a file of ours to the peer: its descriptor first (push-file), then, once the peer took it,
 * its content in chunks (push-file-chunk), each after the peer's answer to the one before.
 */
public final class FileOperation extends PendingOperation {

    /** The most bytes that a chunk carries. */
    public static final int CHUNK_SIZE = 64 * 1024;

    public volatile MediaDescriptor descriptor;
    /** The file under the name that the binary answers read. */
    public volatile MediaDescriptor target;
    /** Where the next chunk starts on the binary path; -1 until the peer took the descriptor. */
    public long offset = -1;
    /** The most of the file that the peer confirmed. */
    public long confirmedOffset = -1;

    public FileOperation(MemberConversation member, MediaDescriptor descriptor) {
        super(SyncOperation.PUSH_FILE, member, descriptor);
        this.descriptor = descriptor;
        this.target = descriptor;
    }

    @Override
    public final ErrorCode onPreCheck(IqEnvelope envelope) throws CodecException {
        MediaDescriptor descriptor = this.descriptor;
        if (descriptor == null) {
            Descriptor stored = envelope.getDescriptor(this.sourceId);
            if (!(stored instanceof MediaDescriptor)) {
                return ErrorCode.EXPIRED;
            }
            descriptor = (MediaDescriptor) stored;
            this.descriptor = descriptor;
            this.target = descriptor;
        }
        if (!envelope.isValid(descriptor)) {
            return ErrorCode.EXPIRED;
        }
        // The request id is kept in sentTime, as the other pushes keep it, and the packet carries it.
        long requestId = envelope.newRequestId();
        this.sentTime = requestId;
        int major = envelope.getMajorVersion();
        PushFileRequest iq = new PushFileRequest(envelope.connection.getSourceId(), envelope.connection.getTargetId(), requestId, major,
                envelope.getMinorVersion(major), descriptor);
        envelope.sendBytes(ObjectOperation.PACKET_TYPE, ConversationServiceImpl.encode(envelope, PushFileRequest.TYPE, iq));
        return ErrorCode.QUEUED;
    }

    /**
     * Queues the chunk of the file that starts at the offset, under a new request id; false when
     * the whole file went.
     */
    public final boolean sendChunk(IqEnvelope envelope, long chunkStart) throws CodecException, IOException {
        byte[] chunk = readChunk(chunkStart);
        if (chunk == null) {
            return false;
        }
        long requestId = envelope.newRequestId();
        this.sentTime = requestId;
        int major = envelope.getMajorVersion();
        PushFileChunkIQ iq = new PushFileChunkIQ(envelope.connection.getSourceId(), envelope.connection.getTargetId(), requestId, major,
                envelope.getMinorVersion(major), this.descriptor.id, chunkStart, chunk);
        envelope.sendBytes(ObjectOperation.PACKET_TYPE, ConversationServiceImpl.encode(envelope, PushFileChunkIQ.SERIALIZER, iq));
        envelope.writePackets();
        return true;
    }

    /**
     * On the binary path, sends the chunk at the offset that the peer asks for, with the time it
     * is sent; nothing once the whole file went.
     */
    public final void sendReceipt(IqEnvelope envelope) {
        try {
            byte[] chunk = readChunk(this.offset);
            if (chunk != null) {
                long requestId = envelope.newRequestId();
                this.sentTime = requestId;
                envelope.send(ObjectOperation.PACKET_TYPE, new SegmentData(SegmentData.SEGMENT_TYPE, requestId, this.descriptor.id, System.currentTimeMillis(),
                        this.offset, 0, chunk, chunk.length));
                envelope.writePackets();
            }
        } catch (IOException exception) {
            android.util.Log.e("FileOperation", "file " + this.descriptor.path + " not read", exception);
        }
    }

    /** The bytes of the file from the offset, at most a chunk; null past its end. */
    private byte[] readChunk(long chunkStart) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(this.descriptor.path, "r")) {
            if (chunkStart >= file.length()) {
                return null;
            }
            byte[] chunk = new byte[(int) Math.min(CHUNK_SIZE, file.length() - chunkStart)];
            file.seek(chunkStart);
            file.readFully(chunk);
            return chunk;
        }
    }

    @Override
    public final String toString() {
        return "Fi";
    }
}
