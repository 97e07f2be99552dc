package unnamed;

/**
 * The engine service that gets the keys of a peer's connection from the server.
 */
public abstract class KeyService extends ActionHandler {

    protected KeyService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Asks for the key of the given kind for the peer's twincode (or its connection); the callback
     * gets the key's result.
     */
    public abstract void requestKey(int kind, Object twincode, RequestResultCallback callback);
}
