/*
 * Conversation item for a contact invitation that loads its avatar asynchronously. The constructor
 * asks the service to start an image operation and passes itself as the ImageCallback. It uses the
 * contact's avatar id, or the default avatar id when that is null. When onImageLoaded runs, it
 * stores the name and bitmap in volatile fields. If a listener was given, it then posts a
 * DelayedLayoutTask of mode 19 to the UI thread so the item can be redrawn.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

public final class InvitationContactItem extends ConversationItem implements ImageCallback {

    public final ConversationItemBase service;
    public final ItemCallback listener;
    public final ParticipantRecord contact;

    /**
     * These fields are volatile because onImageLoaded writes them and other threads read them, and
     * volatile makes those writes visible.
     */
    public volatile String avatarName;
    public volatile Bitmap avatar;

    public InvitationContactItem(@NonNull ConversationItemBase service, @Nullable ItemCallback listener, @NonNull ParticipantRecord contact) {
        super(ItemType.INVITATION_CONTACT, contact, null);
        this.service = service;
        this.listener = listener;
        this.contact = contact;

        final UUID avatarId = contact.avatarId;
        if (avatarId != null) {
            service.startOperation(avatarId, this);
        } else {
            service.startOperation(contact.defaultAvatarId, this);
        }
    }

    @Override
    public final void onImageLoaded(ErrorCode status, @Nullable String imageId, @Nullable Bitmap image) {
        this.avatarName = imageId;
        this.avatar = image;
        // Any null bitmap is replaced by the application's default avatar, whatever the status, so
        // avatar is non-null after a load while avatarName may stay null.
        if (avatar == null) {
            avatar = service.application.getDefaultAvatar();
        }
        if (listener != null) {
            // With no listener, nothing needs refreshing, so the UI-thread post is skipped.
            service.runOnUiThread(new DelayedLayoutTask(this, (byte) 19));
        }
    }

    @Override
    public long getTimestamp() {

        return this.timestamp;
    }

    @Override
    public boolean isSkipped() {
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("InvitationContactItem\n");
        appendTo(stringBuilder);
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }
}
