package unnamed;

/**
 * On the screen's thread: the group member that a new notification names was loaded; it is kept
 * by the notifications presenter under the notification's twincode and the notification is listed.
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
        // A member that was not found is not kept; the notification is listed all the same.
        if (member != null && notification.descriptorId != null) {
            presenter.sentChunks.put(notification.descriptorId.uuid, member);
        }
        new NotificationListUpdateTask(presenter, notification, (byte) 0).run();
    }
}
