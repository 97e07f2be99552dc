/*
 * BaseAction that pairs a request kind with the callback for its result.
 */
package unnamed;

public final class ResultCallbackTask extends BaseAction {
    public ResultCallbackTask(RequestKind requestKind, RequestResultCallback requestResultCallback) {
        super(requestKind, requestResultCallback);
    }
}
