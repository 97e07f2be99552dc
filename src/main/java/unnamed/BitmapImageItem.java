package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * Adds only the selected2 flag, false until set, to SelectableContact.
 */
public final class BitmapImageItem extends SelectableContact {
    public boolean selected2;

    public BitmapImageItem(TwinmeApplicationImpl application, ContactChange change, Bitmap bitmap) {
        super(application, change, bitmap);
        this.selectable = !(change instanceof Contact) || ((Contact) change).isSelectable();
    }

    /** The item can be picked: a contact only when it is reachable and not a room. */
    public final boolean selectable;
}
