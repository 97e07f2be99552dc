package unnamed;

/**
 * The engine service that creates the receivers through which peers reach a new object.
 */
public abstract class ReceiverService extends ActionHandler {

    protected ReceiverService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Creates a receiver with the priority; the first callback gets the receiver, the second the
     * failure of its import.
     */
    public abstract void createReceiver(Priority priority, RequestResultCallback callback, RequestResultCallback failureCallback);
}
