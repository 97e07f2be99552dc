package unnamed;

/**
 * Where a packet of a peer's data channel failed: handling a request, a result or a binary packet.
 */
public enum ErrorOrigin implements CodedError {
    PROCESS_IQ,
    PROCESS_RESULT_IQ,
    ON_DATA_CHANNEL_IQ;

    @Override
    public final int getCode() {
        return this.ordinal();
    }
}
