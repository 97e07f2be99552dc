package unnamed;

/**
 * Takes the result of a request: its error code and, on success, the value.
 */
public interface Marker {
    void onResult(ErrorCode errorCode, Object value);
}
