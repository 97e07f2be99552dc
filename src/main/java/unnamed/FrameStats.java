/*
 * Holds a fixed priority and sequence, a mutable enabled flag, and two long times that start at
 * zero.
 */
package unnamed;

public final class FrameStats {
    public long lastSeenTime = 0L;
    public long totalTime = 0L;
    public final int priority;
    public final int sequence;
    public boolean enabled;

    public FrameStats(int priority, int sequence, boolean enabled) {
        this.priority = priority;
        this.sequence = sequence;
        this.enabled = enabled;
    }
}
