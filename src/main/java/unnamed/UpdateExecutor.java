package unnamed;

/**
 * Updates an object in one step (done bit 8, set even when it failed and its error was reported).
 */
public final class UpdateExecutor extends BaseService {
    public static final int UPDATE_DONE = 8;

    public int state;

    public UpdateExecutor(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("UpdateExecutor", activity, twinmeContext, observer);
    }

    @Override
    public void onOperation() {
        if ((state & UPDATE_DONE) != 0) {
            finishOperations();
        }
    }
}
