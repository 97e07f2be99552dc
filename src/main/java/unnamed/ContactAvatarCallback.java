package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

import org.evroren.twinme.ui.groups.AddGroupMemberActivity;

/**
 * Takes the avatar of a contact that is already a group member and shows it on the contact's row.
 */
public final class ContactAvatarCallback implements ValueConsumer {
    public final byte mode;
    public final AddGroupMemberActivity activity;
    public final ContactChange contact;
    public final AtomicInteger pendingCount;

    public ContactAvatarCallback(AddGroupMemberActivity activity, ContactChange contact, AtomicInteger integer, byte b) {
        this.mode = b;
        this.activity = activity;
        this.contact = contact;
        this.pendingCount = integer;
    }

    @Override
    public final void accept(Object value) {
        Bitmap bitmap = (Bitmap) value;
        for (Object item : activity.availableMembers) {
            BadgeAwareAvatar row = (BadgeAwareAvatar) item;
            if (bitmap != null && row.contact.getId().equals(contact.getId())) {
                row.avatar = bitmap;
            }
        }
        // The list is redrawn once, after the last avatar of the shared counter.
        if (pendingCount.decrementAndGet() == 0) {
            activity.contactAdapter.notifyDataSetChanged();
        }
    }
}
