package unnamed;

/**
 * Receives how an invocation ended: an error code and, on success, its result.
 */
public interface InvocationCallback {
    void onResult(ErrorCode errorCode, Object result);
}
