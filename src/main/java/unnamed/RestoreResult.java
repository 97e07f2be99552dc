package unnamed;

/**
 * How a restore ended.
 */
public enum RestoreResult {
    SUCCESS,
    ERROR,
    CANCELED
}
