/*
 * Takes a loaded avatar bitmap for one group member and passes it to the activity's
 * selected-member adapter. It then counts down a counter shared with the other callbacks of the
 * same batch, and the callback that brings it to zero triggers one selection refresh.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.media3.common.util.Consumer;

import java.util.concurrent.atomic.AtomicInteger;

import org.evroren.twinme.ui.groups.AddGroupMemberActivity;

public final class MemberAvatarCallback implements ValueConsumer, Consumer {
    public final byte mode;
    public final AddGroupMemberActivity activity;
    public final GroupMemberProxy member;
    /**
     * Shared by every callback of the batch: if it starts at 3, the three callbacks see 2, 1 and
     * 0, and only the third refreshes.
     */
    public final AtomicInteger pendingCount;

    public MemberAvatarCallback(AddGroupMemberActivity activity, GroupMemberProxy member, AtomicInteger integer, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.member = member;
        this.pendingCount = integer;
    }

    @Override
    public final void accept(Object value) {
        // Both branches run the same steps, so mode does not change the outcome; the value must be
        // a Bitmap or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                Bitmap bitmap = (Bitmap) value;
                int activityState = AddGroupMemberActivity.activityState;
                activity.selectedAdapter.updateAvatar(member, bitmap);
                // decrementAndGet is atomic, so exactly one callback sees zero even when callbacks
                // finish on different threads.
                if (pendingCount.decrementAndGet() == 0) {
                    activity.refreshSelection();
                    break;
                }
                break;
            default:
                Bitmap bitmap1 = (Bitmap) value;
                int activityState1 = AddGroupMemberActivity.activityState;
                activity.selectedAdapter.updateAvatar(member, bitmap1);
                if (pendingCount.decrementAndGet() == 0) {
                    activity.refreshSelection();
                    break;
                }
                break;
        }
    }

}
