package unnamed;

/**
 * What a peer of a streamed call asked for: a fresh one is kept for each peer the stream is sent to.
 */
public final class StreamPeerState {
    /** When the peer's playback started (0: not yet), the position it had played then, its delay in ms. */
    public long startedAt;
    public long elapsed;
    public int delay;
    /** While set, elapsed is the peer's position as it reported it. */
    public boolean running;
}
