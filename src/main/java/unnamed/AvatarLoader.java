package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * Loads the avatar of a peer's contact for a view: the image kept for the contact first, its
 * custom avatar when there is none, the default avatar when the contact is gone. Bit 4 of state:
 * the contact was read; bit 0x20: the avatar of the model was read.
 */
public final class AvatarLoader extends BaseService {
    public final UUID peerId;
    /** The view that shows the avatar. */
    public final Object fallback;
    public int state;
    public Contact contact;
    /** The object whose avatar is loaded, the key of the image asked for, and the image read. */
    public Object model;
    public Object modelKey;
    public Bitmap cachedBitmap;
    public ImageRowId avatarId;

    public AvatarLoader(Object activity, TwinmeContext twinmeContext, Object observer, UUID peerId, Object fallback) {
        super("AvatarLoader", activity, twinmeContext, observer);
        this.peerId = peerId;
        this.fallback = fallback;
    }

    /**
     * The contact's avatar as kept by the image service, or null when it has none there.
     */
    public Bitmap loadAvatar(Contact contact) {
        return getImage(contact, 1);
    }

    public void updateAvatar(Object view, Contact contact, Bitmap bitmap) {
        updateView(view, contact, bitmap);
    }

    /**
     * Reads the contact's custom avatar on the executor; the placeholder shows while it is missing.
     */
    public void loadCustomAvatar(Contact contact, Bitmap placeholder) {
        loadImage(contact, placeholder);
    }

    /**
     * The contact is gone: the view shows the default avatar.
     */
    public void showDefault(Object view) {
        Bitmap defaultAvatar = twinmeContext.evroren.application.getDefaultAvatar();
        if (view instanceof GroupListener) {
            runOnUiThread(() -> ((GroupListener) view).onContactImage(contact, defaultAvatar));
        }
    }

    /**
     * Goes on with the steps that are left.
     */
    public void execute() {
        runStateMachine();
    }

    public void refresh() {
        runStateMachine();
    }
}
