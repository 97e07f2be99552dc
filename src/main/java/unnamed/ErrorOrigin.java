package unnamed;

/**
 * Where a packet of a peer's data channel failed: handling a request or a result.
 */
public enum ErrorOrigin implements CodedError {
    PROCESS_IQ,
    PROCESS_RESULT_IQ;

    @Override
    public final int getCode() {
        return this.ordinal();
    }
}
