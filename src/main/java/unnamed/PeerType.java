package unnamed;

/**
 * Who sent an invocation: a peer of the twincode, or none known.
 */
public enum PeerType {
    NONE,
    PEER
}
