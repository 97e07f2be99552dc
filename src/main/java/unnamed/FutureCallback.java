/*
 * Receives an asynchronous result, or the Throwable that ended the work.
 */
package unnamed;

public interface FutureCallback {

    void onSuccess(Object result);

    void onFailure(Throwable t);
}
