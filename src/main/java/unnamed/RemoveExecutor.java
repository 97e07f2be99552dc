package unnamed;

/**
 * Removes an object in one step (done bit 8, set once it is removed).
 */
public final class RemoveExecutor extends BaseService {
    public static final int REMOVE_DONE = 8;

    public int state;

    public RemoveExecutor(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("RemoveExecutor", activity, twinmeContext, observer);
    }

    @Override
    public void onOperation() {
        if ((state & REMOVE_DONE) != 0) {
            finishOperations();
        }
    }
}
