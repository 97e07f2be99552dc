package unnamed;

/** An event read back from the event store: its row id, the context it is sent in, and the event. */
public final class PersistedEvent {
    public final long persistedEventId;
    public final RequestRef request;
    public final EventInternal event;

    public PersistedEvent(long persistedEventId, RequestRef request, EventInternal event) {
        this.persistedEventId = persistedEventId;
        this.request = request;
        this.event = event;
    }
}
