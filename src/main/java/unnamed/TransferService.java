package unnamed;

import java.util.UUID;

/**
 * Every operation is keyed by the consumer UUID; start and send calls report their outcome as an
 * ErrorCode instead of throwing.
 */
public interface TransferService {

    void cancel(UUID consumerId);

    ErrorCode startMediaTransfer(UUID consumerId, String path, RequestConfig storageOwner, SessionInfo chunkHash, TransferOptions chunkSize, int maxRetries, int keepDigest);

    ErrorCode startFileTransfer(UUID consumerId, RequestConfig content, SessionInfo key, TransferOptions chunkHash, int chunkSize, int maxRetries);

    ErrorCode sendRequest(UUID consumerId, RequestConfig requestId);

    void updateState(UUID consumerId, ResultCode state);

    ErrorCode startStream(UUID consumerId, int tag, RequestConfig recipientId, long messageId);
}
