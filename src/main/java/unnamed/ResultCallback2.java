package unnamed;

/**
 * The answer to a step of a SubscriptionTestTask: kind 0 the list of subscriptions, 1 the
 * subscription payment. A success sets the step's done bit and lets the task go on; an error goes
 * to the task's onError under the step's start bit.
 */
public final class ResultCallback2 implements RequestResultCallback {
    public final SubscriptionTestTask task;
    public final byte kind;

    public ResultCallback2(SubscriptionTestTask task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        SubscriptionTestTask task = this.task;
        if (errorCode != ErrorCode.SUCCESS) {
            task.onError(this.kind == 0 ? 0x01 : 0x04, errorCode, null);
            return;
        }
        task.stateFlags |= this.kind == 0 ? 0x02 : 0x08;
        task.process();
    }

    public void onComplete(ErrorCode errorCode, Object result) {
        onResult(errorCode, result);
    }
}
