/*
 * Three recovery errors, never transient, coded by declaration order from 500: 500, 501 and 502.
 * Reordering or inserting constants changes the codes.
 */
package unnamed;

public enum RecoveryErrorCode implements CodedError {
    RECOVER_FACTORY_ID, RECOVER_TWINCODE_IN, UNKNOWN_TWINCODE;

    @Override
    public final boolean isTransient() {
        return false;
    }

    @Override
    public final int getCode() {
        return this.ordinal() + 500;
    }
}
