package unnamed;

/**
 * Kind 0: tells one observer of the engine that a notification was updated (request id and
 * notification).
 */
public final class NotificationObserverTask implements Runnable {
    public final EvrorenEventObserver observer;
    public final long requestId;
    public final DatabaseObject notification;
    public final byte kind;

    public NotificationObserverTask(EvrorenEventObserver observer, long requestId, DatabaseObject notification, byte kind) {
        this.observer = observer;
        this.requestId = requestId;
        this.notification = notification;
        this.kind = kind;
    }

    @Override
    public void run() {
        observer.onObject(requestId, notification);
    }
}
