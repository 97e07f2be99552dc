package unnamed;

/**
 * Keeps each event in the store and then plans the upload of the context it belongs to.
 */
public final class EventScheduler {
    public final EventStore eventStore;
    public final NetworkTask.RetryHandler workScheduler;

    public EventScheduler(EventStore eventStore, NetworkTask.RetryHandler workScheduler) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
