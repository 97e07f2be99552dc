package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * The engine service of twincode factories on the server: a factory makes the inbound and outbound
 * twincodes of a new object together, and the object itself through its object factory.
 */
public abstract class TwincodeFactoryService extends ActionHandler {

    protected TwincodeFactoryService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Creates a factory whose twincodes carry the attributes; the object factory makes the object
     * from it, with the local attributes, and the callback gets that object.
     */
    public abstract void createFactory(List attributes, List inboundAttributes, List localAttributes, Object objectFactory, RequestResultCallback callback);

    /**
     * Deletes the factory and its twincodes on the server.
     */
    public abstract void deleteFactory(UUID factoryId, RequestResultCallback callback);

    /**
     * Reads the factory and its twincodes again from the server; the callback gets them.
     */
    public abstract void getFactory(UUID factoryId, RequestResultCallback callback);
}
