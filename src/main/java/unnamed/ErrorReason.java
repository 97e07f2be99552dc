package unnamed;

/**
 * The checks that services report when an identifier, a twincode or a request comes back wrong.
 */
public enum ErrorReason implements CodedError {
    INVALID_ID, INVALID_TWINCODE, NULL_SUBJECT, ON_ERROR, ENVIRONMENT_ID, SERIALIZER_EXCEPTION, GET_INVITATION_CODE, DELETE_INVITATION_CODE;

    @Override
    public final int getCode() {
        // Codes follow declaration order, 300 to 307.
        return this.ordinal() + 300;
    }
}
