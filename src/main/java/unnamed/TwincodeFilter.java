package unnamed;

import java.util.UUID;

/**
 * What a contact search looks for by twincode: the twincode's id.
 */
public final class TwincodeFilter {
    public final UUID twincodeId;

    public TwincodeFilter(UUID twincodeId) {
        this.twincodeId = twincodeId;
    }
}
