package unnamed;

/**
 * Marks a notification that the user opened as acknowledged and seen; the services' handlers hear
 * of it changed (onInvite), under the request of the presenter that asked for it.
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
        // The engine's record of it is seen too.
        for (org.evroren.evroren.core.notification.NotificationServiceImpl.Entry entry : service.twinmeContext.notificationCenter.notificationService.entries) {
            if (entry.subject == notification.subject && entry.notificationId == notification.id && entry.creationDate == notification.creationDate) {
                entry.acknowledged = true;
            }
        }
        for (Object observer : service.twinmeContext.observers) {
            if (observer instanceof BaseHandler) {
                ((BaseHandler) observer).onInvite(requestId, notification);
            }
        }
    }
}
