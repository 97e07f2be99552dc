package unnamed;

/**
 * The last step of deleting the account: the context drops what it holds, then its observers
 * hear, under the step's request id, that the deletion is done.
 */
public final class DeleteAccountCallbackHelper extends StepJob {

    public DeleteAccountCallbackHelper(TwinmeContext twinmeContext, long requestId) {
        super(requestId, twinmeContext, "DeleteAccountCallbackHelper");
    }

    @Override
    public void execute() {
        if (finished) {
            return;
        }
        markFinished();
        twinmeContext.prepareDeletion(errorCode -> {
            for (Object observer : twinmeContext.observers) {
                if (observer instanceof BaseHandler) {
                    twinmeContext.executor.execute(() -> ((BaseHandler) observer).onTick(requestId));
                }
            }
        });
    }
}
