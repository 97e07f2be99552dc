/*
 * Conversation list entry for a contact invitation whose avatar is loaded asynchronously. The
 * constructor starts an image operation on the owner with the descriptor's avatar id and passes
 * itself as the callback. onImageLoaded stores the returned name and bitmap, substitutes the
 * application's default avatar for a null bitmap, and then, only if an item callback was given,
 * posts a layout task to the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

public final class PeerInvitationContactItem extends ConversationItem implements ImageCallback {
    public final ConversationItemBase owner;
    public final ItemCallback callback;
    public final ParticipantRecord descriptor;
    public Bitmap thumbnail;
    public String displayName;

    public PeerInvitationContactItem(ConversationItemBase owner, ItemCallback callback, ParticipantRecord descriptor) {
        super(ItemType.PEER_INVITATION_CONTACT, descriptor, null);

        this.owner = owner;
        this.callback = callback;
        this.descriptor = descriptor;

        // Until onImageLoaded runs, thumbnail and displayName stay null.
        owner.startOperation(descriptor.avatarId, this);
    }

    @Override
    public void onImageLoaded(ErrorCode errorCode, String distribution, Bitmap bitmap) {
        // errorCode is not checked, so a failed load still stores the given name and ends with the
        // default avatar.
        displayName = distribution;
        thumbnail = bitmap;
        if (thumbnail == null) {
            thumbnail = owner.application.getDefaultAvatar();
        }
        if (callback != null) {
            owner.runOnUiThread(new DelayedLayoutTask(this, (byte) 11));
        }
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PeerInvitationContactItem\n");
        appendTo(stringBuilder);

        return stringBuilder.toString();
    }
}
