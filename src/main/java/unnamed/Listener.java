package unnamed;

/**
 * Gets the result of an operation on a repository object: the error code and the object.
 */
public interface Listener {

    void onResult(ErrorCode errorCode, ContactEntry subject);
}
