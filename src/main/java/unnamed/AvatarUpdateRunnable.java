/*
 * Runnable that, when run, hands a contact's avatar bitmap to the screen held as an owner's
 * callback. The callback is read at run time, not when the task is built, so if it is cleared in
 * between the update is dropped.
 */
package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.CallActivity;

public final class AvatarUpdateRunnable
        implements
            Runnable {

    /**
     * Both branches of run do the same thing, so kind does not change the outcome.
     */
    public final byte kind;
    public final Owner owner;
    public final Contact contact;
    public final Bitmap avatar;

    public AvatarUpdateRunnable(Owner owner, Contact contact, Bitmap avatar, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.contact = contact;
        this.avatar = avatar;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                // A null callback means no screen is attached and nothing happens; a non-null one
                // must be a CallActivity, or the cast throws.
                ContentCallback callback = owner.callback;
                if (callback != null) {
                    Contact contact = this.contact;
                    Bitmap avatar = this.avatar;
                    CallActivity activity = (CallActivity) callback;
                    activity.updateAvatar(contact, avatar);
                }
                break;

            case 0:
                callback = owner.callback;
                if (callback != null) {
                    Contact contact = this.contact;
                    Bitmap avatar = this.avatar;
                    CallActivity activity = (CallActivity) callback;
                    activity.updateAvatar(contact, avatar);
                }
                break;
        }
    }
}
