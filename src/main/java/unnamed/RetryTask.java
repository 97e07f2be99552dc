package unnamed;

/**
 * Plans the next upload attempt of a request when no network is there to send it now.
 */
public final class RetryTask implements Runnable {
    public final NetworkTask networkTask;
    public final RequestRef request;
    public final int attempt;
    public final byte kind;

    public RetryTask(NetworkTask networkTask, RequestRef request, int attempt, byte kind) {
        this.networkTask = networkTask;
        this.request = request;
        this.attempt = attempt;
        this.kind = kind;
    }

    @Override
    public final void run() {
        networkTask.retryHandler.reschedule(request, attempt + 1, false);
    }
}
