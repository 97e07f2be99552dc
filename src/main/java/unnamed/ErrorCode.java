package unnamed;

/**
 * The result of an engine operation, as it goes on the wire (its code) and to the screens.
 */
public enum ErrorCode {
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
    RECOVER_FACTORY_ID,
    RECOVER_TWINCODE_IN,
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
    BAD_SIGNATURE_MISS_ATTRIBUTE;

    private static final ErrorCode[] VALUES = values();

    /**
     * The wire code of an error: its place in this list, SUCCESS being 0.
     */
    public static int toCode(ErrorCode errorCode) {
        return errorCode == null ? SUCCESS.ordinal() : errorCode.ordinal();
    }

    /**
     * The error of a wire code; a code that this version does not know reads as LIBRARY_ERROR.
     */
    public static ErrorCode fromCode(int code) {
        return code >= 0 && code < VALUES.length ? VALUES[code] : LIBRARY_ERROR;
    }

    public static ErrorCode fromValue(int value) {
        return fromCode(value);
    }

    public static int fromValue(ErrorCode errorCode) {
        return toCode(errorCode);
    }

    public static ErrorCode toErrorCode(int code) {
        return fromCode(code);
    }
}
