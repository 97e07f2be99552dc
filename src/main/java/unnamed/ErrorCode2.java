/*
 * Five non-retryable error kinds whose codes run from 10 (SERVICE) to 14 (UNKNOWN_VERSION), by
 * declaration order.
 */
package unnamed;

public enum ErrorCode2 implements CodedError {
    SERVICE, SERIALIZER_EXCEPTION, UNEXPECTED_EXCEPTION, ENVIRONMENT_ID, UNKNOWN_VERSION;

    @Override
    public final boolean isRetryable() {
        return false;
    }

    @Override
    public final int getCode() {
        return this.ordinal() + 10;
    }
}
