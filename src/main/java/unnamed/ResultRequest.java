package unnamed;

/**
 * A management request whose caller waits for the error code of the answer.
 */
public final class ResultRequest extends PendingRequest {

    public final ResultCallback4 callback;

    public ResultRequest(ResultCallback4 callback) {
        super(callback);
        this.callback = callback;
    }
}
