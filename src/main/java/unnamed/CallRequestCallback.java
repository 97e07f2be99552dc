package unnamed;

/**
 * Gets the call request that was asked for, or the error that kept it from coming.
 */
public interface CallRequestCallback {

    void onCallRequest(ErrorCode errorCode, CallRequest callRequest);
}
