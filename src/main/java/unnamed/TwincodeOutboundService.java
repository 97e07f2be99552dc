package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * The engine service of our twincodes on the server: their attributes, their invocations, their binding to inbound twincodes.
 */
public abstract class TwincodeOutboundService extends ActionHandler {
    /**
     * The twincodes' table and its cache of loaded twincodes; the core sets both to the same factory.
     */
    public volatile TwincodeOutboundFactory serviceProvider;
    public volatile TwincodeOutboundFactory cache;

    protected TwincodeOutboundService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Sets the attributes and removes those named in deleteAttributes; the callback gets the twincode.
     */
    public abstract void updateTwincode(Object twincode, List attributes, List deleteAttributes, ResultCallback4 callback);

    /**
     * Invokes the action on the peer of the twincode with the attributes.
     */
    public abstract void invokeTwincode(Object twincode, int options, String action, List attributes, ResultCallback4 callback);

    public abstract void invokeTwincode(Object twincode, Object sender, Object target, int options, String action, List attributes, ResultCallback4 callback);

    public abstract void bindTwincodeInbound(TwincodeInbound twincodeInbound, ResultCallback4 callback);

    /**
     * The twincode replaces the previous one towards the peer.
     */
    public abstract void associateTwincodes(Object twincode, Object previous, Object peer);

    /**
     * The twincode, fetched from the server when the copy here is older than the refresh period.
     */
    public abstract void getTwincode(UUID twincodeId, long refreshPeriod, ResultCallback4 callback);

    /**
     * The twincode, as kept here.
     */
    public abstract void getOutbound(UUID twincodeId, ResultCallback4 callback);

    /**
     * The keys or secrets of the twincode towards the peer's twincode changed.
     */
    public abstract void notifyChanged(Connection2 twincode, Connection2 peerTwincode);

    /**
     * The twincode, fetched from the server with the attributes, the version, the payload and the extra of an invocation.
     */
    public abstract void fetchWithAttributes(UUID twincodeId, BinaryOrText attributes, int version, byte[] payload, BarcodeFormat extra, ResultCallback4 callback);
}
