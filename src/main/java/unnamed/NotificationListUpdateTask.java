package unnamed;

import java.util.ArrayList;

/**
 * Kind 0 lists a new notification at the top of the notifications tab, the list built again as
 * the presenter builds it (TaskRunnable4 16, which enables Reset); kind 1 draws the list again, so
 * a changed notification shows as it now is.
 */
public final class NotificationListUpdateTask implements Runnable {
    public final PresenterHandle presenter;
    public final DatabaseObject notification;
    public final byte kind;

    public NotificationListUpdateTask(PresenterHandle presenter, DatabaseObject notification, byte kind) {
        this.presenter = presenter;
        this.notification = notification;
        this.kind = kind;
    }

    @Override
    public void run() {
        PresenterView view = presenter.listener;
        if (view == null) {
            return;
        }
        if (kind == 0 && view.items.stream().noneMatch(item -> ((NotificationEntry) item).getObject().subject == notification.subject
                && ((NotificationEntry) item).getObject().creationDate == notification.creationDate)) {
            ArrayList list = new ArrayList();
            list.add(notification);
            view.items.forEach(item -> list.add(((NotificationEntry) item).getObject()));
            new TaskRunnable4(presenter, list, (byte) 16).run();
            return;
        }
        view.refresh();
    }
}
