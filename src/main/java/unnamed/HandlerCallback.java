package unnamed;

/**
 * Receives the result code of a finished job, with the exception that ended it, if any.
 */
public interface HandlerCallback {
    void onResultCode(int resultCode, Object exception);
}
