package unnamed;

/**
 * Tells one observer of a service about an event, from the service's executor. Mode 1: a
 * repository object changed on the server. Mode 7: the engine retried the current conversation,
 * so the conversation service reads it again.
 */
public final class EventTask implements Runnable {

    public final EventListener2 observer;
    public final ContactEntry object;
    public final byte mode;
    public final ConversationActivityService service;

    public EventTask(EventListener2 observer, ContactEntry object, byte mode) {
        this.observer = observer;
        this.object = object;
        this.mode = mode;
        this.service = null;
    }

    /** The retried conversation is the service's current one and is read again whole, whatever the count. */
    public EventTask(ConversationActivityService service, ConversationEvent conversation, int count, byte mode) {
        this.observer = null;
        this.object = null;
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void run() {
        if (this.mode == 1) {
            this.observer.onTwincode(this.object.getId());
        } else if (this.mode == 7) {
            this.service.refresh();
        }
    }
}
