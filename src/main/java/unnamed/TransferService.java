package unnamed;

import java.util.UUID;

/**
 * Every operation is keyed by the consumer UUID; start and send calls report their outcome as an
 * ErrorCode instead of throwing.
 */
public interface TransferService {

    void cancel(UUID consumerId);

    ErrorCode startMediaTransfer(UUID consumerId, String path, TransferDescriptor storageOwner, SessionInfo chunkHash, StreamChannel chunkSize, int maxRetries, int keepDigest);

    ErrorCode startFileTransfer(UUID consumerId, TransferDescriptor content, SessionInfo key, StreamChannel chunkHash, int chunkSize, int maxRetries);

    ErrorCode sendRequest(UUID consumerId, TransferDescriptor requestId);

    void updateState(UUID consumerId, ResultCode state);

    ErrorCode startStream(UUID consumerId, int tag, TransferDescriptor recipientId, long messageId);

    /** Unbinds the peer from its transfer; the callback hears the result. */
    void unbind(UUID peerTwincodeOutboundId, ResultCallback callback);

    /** Drops what is kept for the transfer with the peer. */
    void release(UUID peerTwincodeOutboundId);
}
