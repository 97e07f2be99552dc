package unnamed;

import java.util.Set;

/**
 * Asks a peer connection for the stats it gathered, of the types named (RTCStats types such as
 * "inbound-rtp" or "candidate-pair").
 */
public final class PeerInfoRequest {
    public final Set<String> types;

    public PeerInfoRequest(Set<String> types) {
        this.types = types;
    }
}
