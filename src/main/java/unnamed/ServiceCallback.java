package unnamed;

/**
 * What a screen hears back from the authenticator service: an error, or the request cancelled.
 */
public interface ServiceCallback {

    void onError(ErrorCode errorCode);

    void onCancel();
}
