package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

public class SelectableContact extends BadgeAwareAvatar {

    /**
     * Both flags start false. The avatar handling comes from the superclass.
     */
    public boolean selected = false;
    public boolean pending = false;
    // A contact that is already a member of the group, so it cannot be picked.
    public boolean inGroup = false;

    public SelectableContact(TwinmeApplicationImpl application, ContactChange contactChange, Bitmap avatar) {

        super(application, contactChange, avatar);
        this.itemId = contactChange.getId().getLeastSignificantBits();
    }

    /** The stable id of its row in a list, from its contact's id. */
    public final long itemId;
}
