package unnamed;

/**
 * Ends a request whose result the peer did not give in time: it leaves the pending requests and its
 * callback hears of the timeout.
 */
public final class RequestTimeoutTask implements Runnable {
    public final ConversationServiceImpl service;
    public final PendingRequest request;
    public final byte kind;

    public RequestTimeoutTask(ConversationServiceImpl service, PendingRequest request, byte kind) {
        this.service = service;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean removed;
        synchronized (this.service.lock) {
            removed = this.service.pendingRequests.values().remove(this.request);
        }
        // A request answered meanwhile is no longer pending and is left as it is.
        if (removed) {
            this.request.timeoutFuture = null;
            this.service.finishRequest(this.request, ResultCode.TIMEOUT);
        }
    }
}
