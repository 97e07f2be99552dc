package unnamed;

/** Kind of an error sent to the error reporter: a telecom call that could not be placed, or a peer message whose signature failed. */
public enum ErrorCategory implements CodedError {
    PLACE_CALL,
    PROCESS_SIGNATURE_ERROR;

    @Override
    public final int getCode() {
        return this.ordinal();
    }
}
