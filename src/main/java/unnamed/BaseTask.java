package unnamed;

/**
 * A job of a screen that runs off the main thread, on its service context's executor, within the
 * time given (in ms).
 */
public abstract class BaseTask implements Runnable {

    public final TwinmeContext services;
    public final int timeout;

    public BaseTask(TwinmeContext services, int timeout) {
        this.services = services;
        this.timeout = timeout;
    }

    public abstract void fetchFaq();

    public final void start() {
        this.services.executor.execute(this);
    }

    @Override
    public final void run() {
        fetchFaq();
    }
}
