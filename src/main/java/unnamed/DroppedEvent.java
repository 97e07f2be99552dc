package unnamed;

/** How many log events were dropped, and why. */
public final class DroppedEvent {
    public final long eventsDroppedCount;
    public final Object reason;

    public DroppedEvent(long eventsDroppedCount, Object reason) {
        this.eventsDroppedCount = eventsDroppedCount;
        this.reason = reason;
    }
}
