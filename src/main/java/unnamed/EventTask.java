package unnamed;

/**
 * Tells one observer of a service about an event, from the service's executor. Mode 1: a
 * repository object changed on the server.
 */
public final class EventTask implements Runnable {

    public final EventListener2 observer;
    public final ContactEntry object;
    public final byte mode;

    public EventTask(EventListener2 observer, ContactEntry object, byte mode) {
        this.observer = observer;
        this.object = object;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (this.mode == 1) {
            this.observer.onTwincode(this.object.getId());
        }
    }
}
