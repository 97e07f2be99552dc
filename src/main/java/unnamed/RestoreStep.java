package unnamed;

/**
 * The next step of a restore, on the backup service's executor; kind 4 stops it when the backup
 * service stops (CallManager.onStop), kind 6 follows the listing of the backups and derives the key
 * of the content.
 */
public final class RestoreStep implements Runnable {

    public final RestoreExecutor executor;
    public final byte kind;

    public RestoreStep(RestoreExecutor executor, byte kind) {
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 4:
                this.executor.stop();
                break;
            case 6:
                this.executor.deriveKey();
                break;
            default:
                android.util.Log.w("RestoreStep", "No step of kind " + this.kind);
                break;
        }
    }
}
