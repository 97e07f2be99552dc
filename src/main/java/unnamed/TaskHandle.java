package unnamed;

/**
 * The task that closes the idle connections of a client's pool.
 */
public final class TaskHandle extends BackgroundTask {

    public final HttpClient client;

    public TaskHandle(HttpClient client) {
        super("connection pool cleanup", false);
        this.client = client;
    }

    @Override
    public long execute() {
        return client.cleanup(System.nanoTime());
    }
}
