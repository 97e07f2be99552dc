package unnamed;

/**
 * The failures of a peer connection that are reported to the service.
 */
public enum PeerError {
    SET_LOCAL_FAILURE,
    SET_REMOTE_FAILURE,
    CREATE_OFFER_FAILURE,
    CREATE_ANSWER_FAILURE
}
