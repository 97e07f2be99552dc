package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * A contact that the share-contact screen can send, with its avatar and badge.
 */
public class ShareableContact extends BadgeAwareAvatar {

    public ShareableContact(TwinmeApplicationImpl application, ContactChange contactChange, Bitmap avatar) {

        super(application, contactChange, avatar);
    }

    /** The id of the contact, which the share hands back. */
    public java.util.UUID getId() {

        return id;
    }
}
