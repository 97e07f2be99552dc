/*
 * Immutable holder for the factory, outbound and inbound twincode ids of one object; toString
 * prints all three in that order, and the constructor does not check any of them for null.
 */
package unnamed;

import java.util.UUID;

public final class TwincodeIds {

    public final UUID twincodeFactoryId;
    public final UUID twincodeOutboundId;
    public final UUID twincodeInboundId;

    public TwincodeIds(UUID twincodeFactoryId, UUID twincodeOutboundId, UUID twincodeInboundId) {
        this.twincodeOutboundId = twincodeOutboundId;
        this.twincodeFactoryId = twincodeFactoryId;
        this.twincodeInboundId = twincodeInboundId;
    }

    @Override
    public final String toString() {
        return "{twincodeFactoryId=" + twincodeFactoryId + ", twincodeOutboundId=" + this.twincodeOutboundId + ", twincodeInboundId=" + this.twincodeInboundId + "}";
    }

}
