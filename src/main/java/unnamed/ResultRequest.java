package unnamed;

/**
 * A management request whose caller waits for the error code of the answer.
 */
public final class ResultRequest extends PendingRequest {

    public final RequestResultCallback callback;

    public ResultRequest(RequestResultCallback callback) {
        super(callback);
        this.callback = callback;
    }
}
