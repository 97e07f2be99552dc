package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * A stored reset of a conversation: the sequence ids below which our messages and the peer's are cleared.
 */
public final class ResetOperation {
    // our own id: the code doesn't give the original's
    public static final UUID SCHEMA_ID = UUID.fromString("a65b6f5f-6d1c-4f70-abed-45f281b843b7");
    public final long minSequenceId;
    public final long peerMinSequenceId;

    public ResetOperation(long minSequenceId, long peerMinSequenceId) {
        this.minSequenceId = minSequenceId;
        this.peerMinSequenceId = peerMinSequenceId;
    }

    /**
     * The content in the current format, or null when it can't be encoded.
     */
    public byte[] serialize() {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ProtocolHelper encoder = new ProtocolHelper(output);
            encoder.writeLong(this.minSequenceId);
            encoder.writeLong(this.peerMinSequenceId);
            return output.toByteArray();
        } catch (CodecException exception) {
            return null;
        }
    }
}
