package unnamed;

/**
 * The hooks take no arguments, so implementers keep whatever state they need. As a service's
 * listener on the app's context, start and stop reach the service as for its other handlers.
 */
public class StateListener extends BaseHandler {

    public StateListener(Object service, byte kind) {
        super(service, kind);
    }

    /**
     * The service runs its next steps again.
     */
    public void onRefresh() {
        if (this.service instanceof BaseService) {
            ((BaseService) this.service).onOperation();
        }
    }

    /**
     * A listener of no service: its start and stop reach nobody unless a subclass hears them.
     */
    public StateListener() {
        this(null, (byte) 0);
    }
}
