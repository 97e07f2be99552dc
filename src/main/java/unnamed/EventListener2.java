package unnamed;

/**
 * Receives the error code and message for the given request id.
 */
public abstract interface EventListener2 {
    public abstract void onError(long requestId, ErrorCode errorCode, String errorMessage);
}
