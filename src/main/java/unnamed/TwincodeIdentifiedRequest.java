/*
 * Request that carries only the UUID of the twincode it targets.
 */
package unnamed;

import java.util.UUID;

public final class TwincodeIdentifiedRequest extends BaseRequest {
    public final UUID twincodeId;

    public TwincodeIdentifiedRequest(UUID uuid) {
        this.twincodeId = uuid;
    }
}
