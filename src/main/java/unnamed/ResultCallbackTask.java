package unnamed;

/**
 * Pairs a request kind with the callback that receives its result.
 */
public final class ResultCallbackTask extends BaseAction {
    public ResultCallbackTask(RequestKind requestKind, ResultCallback4 resultCallback4) {
        super(requestKind, resultCallback4);
    }
}
