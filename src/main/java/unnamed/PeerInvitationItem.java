/*
 * A conversation row for a group invitation that keeps the invitation's group name, its status and
 * an avatar image. The constructor starts loading the avatar through the activity, with this item
 * as the ImageCallback, and then assigns the default avatar. onImageLoaded stores the loaded image
 * and schedules a UI-thread runnable. update copies only the status from a newer descriptor.
 */
package unnamed;

import android.graphics.Bitmap;

public final class PeerInvitationItem extends ConversationItem implements ImageCallback {
    public final ConversationItemBase activity;
    public final ItemListener listener;
    public final GroupInvitationDescriptor descriptor;
    public final String groupName;
    public int invitationStatus;
    public Bitmap avatar;

    @Override
    public final void onImageLoaded(ErrorCode errorCode, String imageId, Bitmap image) {
        this.avatar = image;
        // A null image is replaced with the application's default avatar.
        if (image == null) {

            this.avatar = this.activity.application.getDefaultAvatar();
        }

        // Without a listener nothing is scheduled. Otherwise the runnable gets mode 0 for EXPIRED
        // and mode 1 for any other code, including other failures.
        if (this.listener != null) {
            if (errorCode == ErrorCode.EXPIRED) {
                this.activity.runOnUiThread(new PeerInvitationItemRunnable(this, (byte) 0));
            } else {
                this.activity.runOnUiThread(new PeerInvitationItemRunnable(this, (byte) 1));

            }
        }

    }

    public PeerInvitationItem(ConversationItemBase activity, ItemListener listener, GroupInvitationDescriptor descriptor) {
        super(ItemType.PEER_INVITATION, descriptor, null);
        this.activity = activity;
        this.listener = listener;
        this.descriptor = descriptor;
        // invitation and descriptor hold the same object.
        this.invitation = descriptor;
        String name = descriptor.name;
        this.groupName = name;
        this.invitationStatus = descriptor.status;
        // The item itself is passed as the callback that onImageLoaded answers.
        activity.startOperation(descriptor.avatarId, this);

        this.avatar = activity.application.getDefaultAvatar();
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final boolean isVisible() {
        // The row is shown in every case.
        return true;
    }

    @Override
    public final void update(CacheEntry descriptor) {
        super.update(descriptor);
        GroupInvitationDescriptor conversationItem = (GroupInvitationDescriptor) descriptor;
        // Only the status is refreshed; groupName keeps the value taken at construction.
        this.invitationStatus = conversationItem.status;

    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PeerInvitationItem\n");
        appendTo(sb);
        sb.append(" groupName: ");
        sb.append(this.groupName);
        sb.append(" invitationStatus: ");
        // The status integer is printed through its name lookup rather than as a number.
        sb.append(CommonUtils.getInvitationStatusName(this.invitationStatus));
        sb.append("\n");
        return sb.toString();
    }

    /** The group invitation the row shows. */
    public final GroupInvitationDescriptor invitation;
}
