package unnamed;

/**
 * Receives the error code and the result of a request.
 */
public interface ResultCallback extends RequestResultCallback {
    void onResult(ErrorCode errorCode, Object result);
}
