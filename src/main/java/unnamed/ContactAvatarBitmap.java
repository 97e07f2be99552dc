package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/** A contact row of a space's contacts list: the contact with its avatar, selected when it belongs to the space (selected2 while no space is chosen). */
public final class ContactAvatarBitmap extends BadgeAwareAvatar {
    public boolean selected;
    public boolean selected2;

    public ContactAvatarBitmap(TwinmeApplicationImpl application, ContactChange contact, Bitmap avatar) {
        super(application, contact, avatar);
    }
}
