package unnamed;

/**
 * An observer of the app context for a service: the context's callbacks reach the service as
 * BaseHandler gives them.
 */
public class TwinmeObserver extends BaseHandler {

    public TwinmeObserver(Object service, byte kind) {
        super(service, kind);
    }
}
