package unnamed;

/**
 * The failures of a peer connection that are reported to the service.
 */
public enum PeerError implements CodedError {
    SET_LOCAL_FAILURE,
    SET_REMOTE_FAILURE,
    CREATE_OFFER_FAILURE,
    CREATE_ANSWER_FAILURE;

    @Override
    public final int getCode() {
        // Codes follow declaration order, from 600.
        return this.ordinal() + 600;
    }
}
