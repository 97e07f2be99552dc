package unnamed;

/**
 * The outcome of an engine or service operation, given to callbacks and written in packets by its
 * code.
 */
public enum ErrorCode {
    // AccountMessageHandler tells a refused login by place: BAD_REQUEST 1, ITEM_NOT_FOUND 6 and
    // ACCOUNT_RESTORED 40; reordering the constants changes what it reports.
    SUCCESS,
    BAD_REQUEST,
    CANCELED_OPERATION,
    FEATURE_NOT_IMPLEMENTED,
    FEATURE_NOT_SUPPORTED_BY_PEER,
    SERVER_ERROR,
    ITEM_NOT_FOUND,
    LIBRARY_ERROR,
    LIMIT_REACHED,
    EXISTS,
    EXPIRED,
    NO_PERMISSION,
    NO_STORAGE_SPACE,
    NOT_AUTHORIZED_OPERATION,
    QUEUED,
    SERVICE_UNAVAILABLE,
    TIMEOUT_ERROR,
    EVROREN_OFFLINE,
    WEBRTC_ERROR,
    WRONG_LIBRARY_CONFIGURATION,
    DATABASE_ERROR,
    DATABASE_CORRUPTION,
    FILE_NOT_FOUND,
    KEYSTORE_ERROR,
    NULL_OBJECT,
    NULL_RESULT,
    CONTACT_INVARIANT,
    NO_PUBLIC_KEY,
    NO_PRIVATE_KEY,
    INVALID_PUBLIC_KEY,
    INVALID_PRIVATE_KEY,
    ENCRYPT_ERROR,
    DECRYPT_ERROR,
    BAD_ENCRYPTION_FORMAT,
    BAD_SIGNATURE,
    BAD_SIGNATURE_FORMAT,
    BAD_SIGNATURE_NOT_SIGNED_ATTRIBUTE,
    BAD_SIGNATURE_MISS_ATTRIBUTE,
    ACCOUNT_DELETED,
    ACCOUNT_RESTORED;

    private static final ErrorCode[] VALUES = values();

    /**
     * The code written for an error: its place in the list above, SUCCESS being 0. A missing error
     * is written as SUCCESS.
     */
    public static int toCode(ErrorCode errorCode) {
        return errorCode == null ? 0 : errorCode.ordinal();
    }

    /**
     * The error read from its code; a code that this version doesn't know reads as LIBRARY_ERROR.
     */
    public static ErrorCode fromCode(int code) {
        return code >= 0 && code < VALUES.length ? VALUES[code] : LIBRARY_ERROR;
    }

    /**
     * The code of an error as records write it (a var-int); the same code as toCode.
     */
    public static int toValue(ErrorCode errorCode) {
        return toCode(errorCode);
    }

    /**
     * The error of a code that a record holds.
     */
    public static ErrorCode fromValue(int value) {
        return fromCode(value);
    }

    /**
     * The error of a code kept in the database, such as the one of an annotation.
     */
    public static ErrorCode toErrorCode(int code) {
        return fromCode(code);
    }
}
