package unnamed;

/**
 * Marks a notification that the user opened as acknowledged and seen, then ends the request of
 * the notification service that asked for it.
 */
public final class AcknowledgeNotificationTask implements Runnable {
    public final NotificationService service;
    public final long requestId;
    public final DatabaseObject notification;

    public AcknowledgeNotificationTask(NotificationService service, long requestId, DatabaseObject notification) {
        this.service = service;
        this.requestId = requestId;
        this.notification = notification;
    }

    @Override
    public void run() {
        synchronized (notification) {
            notification.state = 1;
            notification.flags |= 1;
        }
        service.finishOperation(requestId);
    }
}
