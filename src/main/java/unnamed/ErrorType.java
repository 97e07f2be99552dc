package unnamed;

/**
 * Errors of the app's own operations (contacts, invitation codes, groups) that the services report.
 */
public enum ErrorType implements CodedError {
    PARAMETER, INVALID_SUBJECT, INVALID_TWINCODE, CREATE_CONTACT1_NAME, CREATE_INVITATION_CODE;

    @Override
    public final int getCode() {
        return this.ordinal() + 300;
    }
}
