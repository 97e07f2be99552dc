package unnamed;

/**
 * Why a call or a transfer ended.
 */
public enum TerminateReason {
    SUCCESS,
    CANCEL,
    BUSY,
    TIMEOUT,
    NOT_AUTHORIZED,
    ERROR,
    GENERAL_ERROR,
    TRANSFER_DONE,
    DECLINE
}
