package unnamed;

/**
 * Answers a step of a PairUpdateTask, chosen by mode: 0 the avatar made from its file, 1 the
 * avatar copied, 2 the contact saved, 3 the outbound twincode updated, 4 the peer asked to
 * refresh, 5 the inbound twincode updated, 6 the old avatar deleted. A new avatar is kept, the
 * step's done bit is set and the task runs again; a failure goes to the task under the step's
 * start bit.
 */
public final class PairUpdateTaskCallback implements RequestResultCallback {
    private static final int[] START_BITS = {1, 1 << 2, 1 << 4, 1 << 6, 1 << 8, 1 << 12, 1 << 10};

    public final PairUpdateTask task;
    public final byte mode;

    public PairUpdateTaskCallback(PairUpdateTask task, byte mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        PairUpdateTask task = this.task;
        int startBit = START_BITS[mode];
        if (errorCode != ErrorCode.SUCCESS) {
            task.handleError(startBit, errorCode, null);
            return;
        }
        if (mode <= 1 && result instanceof ConversationItemRef) {
            task.extraInfo = (ConversationItemRef) result;
        }
        task.steps |= startBit << 1;
        task.execute();
    }
}
