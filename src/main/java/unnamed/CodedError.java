package unnamed;

/**
 * An error that the engine reports with a numeric code and a flag telling whether it is fatal.
 * The error enums set that flag under different names; each leaves the others false.
 */
public interface CodedError {

    int getCode();

    default boolean isBlocking() {
        return false;
    }

    default boolean isRetryable() {
        return false;
    }

    default boolean isTransient() {
        return false;
    }

    default boolean isFatal() {
        return isBlocking() || isRetryable() || isTransient();
    }
}
