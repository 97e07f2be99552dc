package unnamed;

/**
 * The points of a peer connection where an unexpected state is reported.
 */
public enum PeerAssertPoint {
    OFFER_FAILURE,
    ANSWER_FAILURE
}
