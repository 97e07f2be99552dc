package unnamed;

import java.util.List;

/**
 * The engine service of the twincodes through which peers reach us.
 */
public abstract class TwincodeInboundService extends ActionHandler {

    protected TwincodeInboundService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    public abstract void updateTwincode(Object twincode, List attributes, List deleteAttributes, ResultCallback4 callback);

    public abstract void deleteTwincode(TwincodeInbound twincodeInbound, ResultCallback4 callback);
}
