package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

public class ImageRequest2 extends BadgeAwareAvatar {

    /**
     * Both flags start false. The avatar handling comes from the superclass.
     */
    public boolean selected = false;
    public boolean pending = false;
    // A contact that is already a member of the group, so it cannot be picked.
    public boolean inGroup = false;

    public ImageRequest2(TwinmeApplicationImpl application, ContactChange contactChange, Bitmap avatar) {

        super(application, contactChange, avatar);
        this.itemId = contactChange.getId().getLeastSignificantBits();
    }

    /** The stable id of its row in a list, from its contact's id. */
    public final long itemId;
}
