/*
 * Immutable record that pairs an operation and a request id with the callback that receives the
 * request's result; it adds no behaviour to FileRecord.
 */
package unnamed;

import java.util.UUID;

public final class ContactRequest extends FileRecord {
    public final ImageRowId operation;
    public final UUID requestId;
    public final RequestResultCallback twincode;

    public ContactRequest(ImageRowId operation, UUID requestId, RequestResultCallback callback) {
        this.operation = operation;
        this.requestId = requestId;
        this.twincode = callback;
    }
}
