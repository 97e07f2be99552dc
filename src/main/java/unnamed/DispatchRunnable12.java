package unnamed;

/**
 * Kind 1 adds a new notification to the notifications screen; both kinds then refresh it.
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
        if (kind == 1 && !view.notifications.contains(notification)) {
            view.notifications.add(0, notification);
        }
        view.refresh();
    }
}
