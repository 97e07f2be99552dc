package unnamed;

import java.util.List;

/**
 * The engine service that sends named events with attributes to the server.
 */
public abstract class EventService extends ActionHandler {

    protected EventService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Sends the event about the target; the callback gets the server's answer.
     */
    public abstract void sendEvent(Object target, int options, String event, List attributes, RequestResultCallback callback);
}
