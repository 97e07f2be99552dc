package unnamed;

import java.util.UUID;

public final class ContactRequest extends FileRecord {
    public final ImageRowId operation;
    public final UUID requestId;
    public final ResultCallback4 twincode;

    /**
     * The callback is stored in the field named twincode.
     */
    public ContactRequest(ImageRowId operation, UUID requestId, ResultCallback4 callback) {
        this.operation = operation;
        this.requestId = requestId;
        this.twincode = callback;
    }
}
