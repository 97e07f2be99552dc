package unnamed;

/**
 * Told of the outcome of a request: its id, the error code and a message.
 */
public interface RequestListener {

    void onEvent(long requestId, ErrorCode errorCode, String message);
}
