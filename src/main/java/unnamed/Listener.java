package unnamed;

/**
 * Gets the result of an operation on a repository object: the error code and the object; or,
 * as a screen's listener, the screen once its context is available.
 */
public interface Listener {

    /**
     * A listener of a screen's context is given no result and has nothing to do with one.
     */
    default void onResult(ErrorCode errorCode, Object subject) {
    }

    void onUpdate(Event event);
}
