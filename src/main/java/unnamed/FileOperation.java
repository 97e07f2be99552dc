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

    public FileOperation(GroupMember2 member, MediaDescriptor descriptor) {
        super(SyncOperation.PUSH_FILE, member, descriptor);
        this.descriptor = descriptor;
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
        envelope.sendBytes(ObjectOperation.PACKET_TYPE, ConversationService3.encode(envelope, PushFileRequest.TYPE, iq));
        return ErrorCode.QUEUED;
    }

    /**
     * Queues the chunk of the file that starts at the offset, under a new request id; false when
     * the whole file went.
     */
    public final boolean sendChunk(IqEnvelope envelope, long chunkStart) throws CodecException, IOException {
        MediaDescriptor descriptor = this.descriptor;
        byte[] chunk;
        try (RandomAccessFile file = new RandomAccessFile(descriptor.path, "r")) {
            if (chunkStart >= file.length()) {
                return false;
            }
            chunk = new byte[(int) Math.min(CHUNK_SIZE, file.length() - chunkStart)];
            file.seek(chunkStart);
            file.readFully(chunk);
        }
        long requestId = envelope.newRequestId();
        this.sentTime = requestId;
        int major = envelope.getMajorVersion();
        PushFileChunkIQ iq = new PushFileChunkIQ(envelope.connection.getSourceId(), envelope.connection.getTargetId(), requestId, major,
                envelope.getMinorVersion(major), descriptor.id, chunkStart, chunk);
        envelope.sendBytes(ObjectOperation.PACKET_TYPE, ConversationService3.encode(envelope, PushFileChunkIQ.SERIALIZER, iq));
        envelope.writePackets();
        return true;
    }

    @Override
    public final String toString() {
        return "Fi";
    }
}
