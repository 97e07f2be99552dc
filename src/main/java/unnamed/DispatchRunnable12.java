package unnamed;

/**
 * Kind 0 lists a new notification at the top of the notifications tab; both kinds then draw the
 * list again, so a changed notification shows as it now is.
 */
public final class DispatchRunnable12 implements Runnable {
    public final PresenterHandle presenter;
    public final DatabaseObject notification;
    public final byte kind;

    public DispatchRunnable12(PresenterHandle presenter, DatabaseObject notification, byte kind) {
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
            view.items.add(0, new NotificationEntry(notification, null));
        }
        view.refresh();
    }
}
