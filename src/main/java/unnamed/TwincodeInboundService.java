package unnamed;

import java.util.List;

/**
 * The engine service of the twincodes through which peers reach us.
 */
public abstract class TwincodeInboundService extends ActionHandler {
    /**
     * The inbound twincodes' table; the core sets it once the database is open.
     */
    public volatile TwincodeInboundProvider serviceProvider;

    protected TwincodeInboundService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    public abstract void updateTwincode(Object twincode, List attributes, List deleteAttributes, RequestResultCallback callback);

    public abstract void deleteTwincode(TwincodeInbound twincodeInbound, RequestResultCallback callback);

    /**
     * The inbound twincode, refreshed from the server.
     */
    public abstract void getInbound(TwincodeInbound twincodeInbound, RequestResultCallback callback);
}
