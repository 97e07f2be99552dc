package unnamed;

/**
 * Tells the conversation service's screen about the space it now belongs to (kind 29).
 */
public final class SimpleTask implements Runnable {
    public final ConversationService service;
    public final byte kind;

    public SimpleTask(ConversationService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (service.observer instanceof ActivityCallback) {
            ((ActivityCallback) service.observer).onEvent(service.space);
        }
    }
}
