package unnamed;

/**
 * Receives the error code and the result of a request.
 */
public interface ResultCallback extends ResultCallback4 {
    void onResult(ErrorCode errorCode, Object result);
}
