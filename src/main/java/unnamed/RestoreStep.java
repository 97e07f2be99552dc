package unnamed;

/**
 * A step of a restore, run on the restore's thread: the step number is reported to the restore's
 * listeners as its progress.
 */
public final class RestoreStep implements Runnable {
    public final RestoreExecutor executor;
    public final byte step;

    public RestoreStep(RestoreExecutor executor, byte step) {
        this.executor = executor;
        this.step = step;
    }

    @Override
    public void run() {
        RestoreExecutor executor = this.executor;
        // A restore that ended while the step waited reports nothing more.
        if (executor.getState() != RestoreState.TERMINATED) {
            executor.manager.notifyProgress(executor.backupHeaderInfo, null, step);
        }
    }
}
