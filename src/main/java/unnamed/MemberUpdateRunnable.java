package unnamed;

/**
 * On the screen's thread: the group member that a notification names was loaded; it is kept by
 * the notifications presenter under the notification's twincode and the list is drawn again.
 */
public final class MemberUpdateRunnable implements Runnable {
    public final PresenterHandle presenter;
    public final DatabaseObject notification;
    public final GroupMemberProxy member;
    public final byte kind;

    public MemberUpdateRunnable(PresenterHandle presenter, DatabaseObject notification, GroupMemberProxy member, byte kind) {
        this.presenter = presenter;
        this.notification = notification;
        this.member = member;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A notification without a twincode, or a member that was not found, changes nothing.
        if (member == null || notification.descriptorId == null) {
            return;
        }
        presenter.sentChunks.put(notification.descriptorId.uuid, member);
        PresenterView view = presenter.listener;
        if (view != null) {
            view.refresh();
        }
    }
}
