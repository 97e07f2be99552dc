package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.InfoItemActivity;

/**
 * mode 0 also loads the reactions in the background; every mode updates the avatar first (mode 2
 * the sender's) and rebuilds the list.
 */
public final class InfoItemBitmapConsumer implements ValueConsumer {
    public final byte mode;

    public final InfoItemActivity activity;

    public InfoItemBitmapConsumer(InfoItemActivity activity, byte mode) {

        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {

        Bitmap bitmap = (Bitmap) value;
        switch (mode) {
            case 0:
                activity.setAvatar(bitmap);
                activity.updateItems();
                // The reactions are loaded in the background once the avatar is known.
                activity.loadReactions();
                break;

            case 1:
                activity.setAvatar(bitmap);
                activity.updateItems();
                break;

            default:
                // The avatar of the item's sender.
                activity.setPeerAvatar(bitmap);
                activity.updateItems();
                break;
        }
    }
}
