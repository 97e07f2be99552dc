package unnamed;

/**
 * A task on a restore from outside its steps; kind 4 stops it when the backup service stops.
 */
public final class RestoreTask implements Runnable {

    public final RestoreExecutor executor;
    public final byte kind;

    public RestoreTask(RestoreExecutor executor, byte kind) {
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 4:
                this.executor.stop();
                break;
            default:
                android.util.Log.w("RestoreTask", "No step of kind " + this.kind);
                break;
        }
    }
}
