package unnamed;

/**
 * What a contact search looks for by peer: the peer's id.
 */
public final class PeerIdFilter {
    public final String peerId;

    public PeerIdFilter(String peerId) {
        this.peerId = peerId;
    }
}
