/*
 * Runnable that scrolls the admin room screen's scroll view to the bottom edge of its bottom view;
 * the kind byte is stored, but every value leads to the same scroll.
 */
package unnamed;

import org.evroren.twinme.ui.rooms.AdminRoomActivity;

public final class AdminRoomRefreshTask implements Runnable {
    public final byte kind;
    public final AdminRoomActivity activity;

    public AdminRoomRefreshTask(AdminRoomActivity activity, byte i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int codePoint;
        byte kind = this.kind;
        AdminRoomActivity activity = this.activity;
        switch (kind) {
            case 0:
                codePoint = AdminRoomActivity.NO_OPTIONS;
                // getBottom is read when the task runs, so the target follows the layout at that
                // moment.
                activity.scrollView.scrollToY(activity.bottomView.getBottom());
                return;
            default:
                codePoint = AdminRoomActivity.NO_OPTIONS;
                activity.scrollView.scrollToY(activity.bottomView.getBottom());
        }
    }
}
