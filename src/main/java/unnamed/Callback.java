package unnamed;

/**
 * Gets the result of a request once it is there.
 */
public interface Callback {

    void onResult(Object result);
}
