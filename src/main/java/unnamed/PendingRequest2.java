package unnamed;

/**
 * A request of the account service waiting for its answer, with the callback that gets it.
 */
public final class PendingRequest2 extends BaseAction {

    public PendingRequest2(RequestKind requestKind, RequestResultCallback resultCallback) {
        super(requestKind, resultCallback);
    }
}
