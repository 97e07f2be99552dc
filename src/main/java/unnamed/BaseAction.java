package unnamed;

/**
 * A pending request that holds the callback receiving its result.
 */
public abstract class BaseAction extends AccountRequest {

    public final ResultCallback4 owner;

    public BaseAction(RequestKind requestKind, ResultCallback4 resultCallback) {
        super(requestKind);
        this.owner = resultCallback;
    }
}
