package unnamed;

/**
 * How many events of a log source were dropped, and why.
 */
public final class DroppedEvents {
    public final long count;
    public final DropReason reason;

    public DroppedEvents(long count, DropReason reason) {
        this.count = count;
        this.reason = reason;
    }
}
