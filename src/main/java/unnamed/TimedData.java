package unnamed;

/**
 * Counts of a period: its start and end, and how many were sent, received, failed, pending in all.
 */
public final class TimedData {

    public final long start;
    public final long end;
    public final long sent;
    public final long received;
    public final long failed;
    public final long pending;
    public final long total;

    public TimedData(long start, long end, long sent, long received, long failed, long pending, long total) {
        this.start = start;
        this.end = end;
        this.sent = sent;
        this.received = received;
        this.failed = failed;
        this.pending = pending;
        this.total = total;
    }
}
