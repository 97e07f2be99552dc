package unnamed;

import java.util.UUID;

/**
 * An object kept in the repository as the result of an exchange, with the peer object it came from.
 */
public abstract class ResultBase extends Profile {

    // The peer object that took part, once loaded.
    public ContactEntry source;

    public ResultBase(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {
        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);
    }
}
