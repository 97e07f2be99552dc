/*
 * Immutable outcome of an operation: an error code, result items, a request id, an int code, raw
 * data, a binary-or-text info value and a result mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class OperationResult {
    public final ErrorCode error;
    public final List items;
    public final UUID requestId;
    public final int code;
    public final byte[] data;
    public final BinaryOrText info;
    public final ResultMode mode;

    public OperationResult(ErrorCode error, ArrayList items, UUID requestId, int code, byte[] data, BinaryOrText info, ResultMode mode) {
        this.error = error;
        this.items = items;
        this.requestId = requestId;
        this.code = code;
        this.data = data;
        this.info = info;
        this.mode = mode;
    }

    /**
     * Builds a result carrying only the error: items, request id, data and info are null, code is
     * 0 and mode is NONE.
     */
    public static OperationResult failure(ErrorCode error) {
        return new OperationResult(error, null, null, 0, null, null, ResultMode.NONE);
    }
}
