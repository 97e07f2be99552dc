package unnamed;

import java.util.UUID;

/**
 * A call kept in the repository with the peer object that took part; completed once it has ended.
 */
public class CallResult extends ResultBase {

    /**
     * Schema of the calls in the repository.
     */
    public static final UUID SCHEMA_ID = UUID.nameUUIDFromBytes("CallResult".getBytes());

    public boolean completed;

    public CallResult(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {
        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    public synchronized void setCompleted() {
        completed = true;
    }
}
