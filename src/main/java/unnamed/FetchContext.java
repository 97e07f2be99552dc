package unnamed;

/**
 * How urgent a fetch is.
 */
public enum FetchContext {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
