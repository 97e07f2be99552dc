package unnamed;

/**
 * Answers a step of a BindContactExecutor, chosen by mode (0 to 4, the steps 1/2, 4/8, 16/32,
 * 64/128 and 256/512): a success sets the step's done bit and runs the executor again, a failure
 * goes to its onError under the step's start bit.
 */
public final class BindContactCallback implements RequestResultCallback {
    public final BindContactExecutor executor;
    public final byte mode;

    public BindContactCallback(BindContactExecutor executor, byte mode) {
        this.executor = executor;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        int startBit = 1 << (2 * mode);
        if (errorCode != ErrorCode.SUCCESS) {
            executor.onError(startBit, errorCode, null);
            return;
        }
        executor.state |= startBit << 1;
        executor.onOperation();
    }
}
