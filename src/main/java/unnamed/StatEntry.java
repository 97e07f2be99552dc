package unnamed;

/**
 * Counts of one named period: its label, start and end, and what was sent and received.
 */
public final class StatEntry {

    public final String name;
    public final String label;
    public final long start;
    public final long end;
    public final long sent;
    public final long received;

    public StatEntry(String name, String label, long start, long end, long sent, long received) {
        this.name = name;
        this.label = label;
        this.start = start;
        this.end = end;
        this.sent = sent;
        this.received = received;
    }
}
