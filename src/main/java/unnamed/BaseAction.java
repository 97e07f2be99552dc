/*
 * Base for account requests that also hold the callback that receives their result.
 */
package unnamed;

public abstract class BaseAction extends AccountRequest {

    public final RequestResultCallback owner;

    public BaseAction(RequestKind requestKind, RequestResultCallback resultCallback) {
        super(requestKind);
        this.owner = resultCallback;
    }
}
