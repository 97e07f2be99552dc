package unnamed;

/**
 * A step of a restore, run on the restore's executor. Mode 0 is the first step: the restore starts.
 */
public final class RestoreCommitCallback implements Runnable {

    public final RestoreExecutor executor;
    public final byte mode;

    public RestoreCommitCallback(RestoreExecutor executor, byte mode) {
        this.executor = executor;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (this.mode == 0) {
            this.executor.start();
        }
    }
}
