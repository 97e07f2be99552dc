package unnamed;

/**
 * What a peer of a streamed call asked for: a fresh one is kept for each peer the stream is sent to.
 */
public final class StreamPeerState {
}
