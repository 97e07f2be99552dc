package unnamed;

/**
 * The job manager's timeout check. Mode 2 runs a few seconds after a job or a connection starts
 * and flushes what is pending; mode 3 runs when a resumed job has had its time and finishes it.
 */
public final class JobTimeoutTask implements Runnable {

    public final AlarmJobManager manager;
    public final byte mode;

    public JobTimeoutTask(AlarmJobManager manager, byte mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void run() {
        AlarmJobManager manager = this.manager;
        synchronized (manager) {
            // The check has fired, so a later job may arm a new one.
            manager.timeoutFuture = null;
        }
        if (this.mode == 3) {
            manager.onJobFinished();
        } else {
            manager.flushPending();
        }
    }
}
