package unnamed;

/**
 * Why a call, a session or a transfer ended, as the peers tell each other (RecordCodec2 writes it
 * by its place in this list).
 */
public enum ResultCode {
    BUSY,
    CANCEL,
    CONNECTIVITY_ERROR,
    DECLINE,
    DISCONNECTED,
    GENERAL_ERROR,
    GONE,
    NOT_AUTHORIZED,
    SUCCESS,
    REVOKED,
    TIMEOUT,
    TRANSFER_DONE,
    SCHEDULE,
    MERGE,
    UNKNOWN,
    NOT_ENCRYPTED,
    NO_PUBLIC_KEY,
    NO_PRIVATE_KEY,
    NO_SECRET_KEY,
    DECRYPT_ERROR,
    ENCRYPT_ERROR;

    /**
     * The end reason of an operation that failed with the error; an error without its own reason
     * is a general error.
     */
    public static ResultCode fromErrorCode(ErrorCode errorCode) {

        if (errorCode == null) {
            return GENERAL_ERROR;
        }
        switch (errorCode) {
            case SUCCESS:
                return SUCCESS;
            case CANCELED_OPERATION:
                return CANCEL;
            case EVROREN_OFFLINE:
            case SERVICE_UNAVAILABLE:
                return CONNECTIVITY_ERROR;
            case TIMEOUT_ERROR:
                return TIMEOUT;
            case ITEM_NOT_FOUND:
                return GONE;
            case EXPIRED:
                return REVOKED;
            case NOT_AUTHORIZED_OPERATION:
            case NO_PERMISSION:
                return NOT_AUTHORIZED;
            case NO_PUBLIC_KEY:
            case INVALID_PUBLIC_KEY:
                return NO_PUBLIC_KEY;
            case NO_PRIVATE_KEY:
            case INVALID_PRIVATE_KEY:
                return NO_PRIVATE_KEY;
            case ENCRYPT_ERROR:
                return ENCRYPT_ERROR;
            case DECRYPT_ERROR:
            case BAD_ENCRYPTION_FORMAT:
                return DECRYPT_ERROR;
            default:
                return GENERAL_ERROR;
        }
    }
}
