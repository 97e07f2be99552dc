package unnamed;

/**
 * Told of the failures of a request, or of the player or export of a media.
 */
public interface ErrorListener {

    void onError(ErrorCode errorCode);

    void onError(MediaErrorType type, Exception exception);
}
