/*
 * Immutable holder of a PeerInfo, a text label and a timestamp, all set once in the constructor.
 */
package unnamed;

public final class TimestampedEntry {
    public final PeerInfo owner;
    public final String label;
    public final long timestamp;

    public TimestampedEntry(PeerInfo owner, String text, long timestamp) {
        this.owner = owner;
        this.label = text;
        this.timestamp = timestamp;
    }
}
