package unnamed;

/**
 * Receives the outcome of a request: an error code and, on success, the value it produced.
 */
public interface CapabilityListener {

    void onResult(ErrorCode errorCode, Object result);
}
