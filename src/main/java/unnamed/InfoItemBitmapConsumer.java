package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.evroren.twinme.ui.InfoItemActivity;

/**
 * mode 0 also starts a background list task when the activity has an item; every mode updates the
 * avatar first.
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
                activity.setAvatarBitmap(bitmap);
                activity.updateAvatar();
                if (activity.item != null) {
                    ArrayList list = new ArrayList<>();
                    // The list is passed empty for the task to fill.
                    activity.runInBackground(new InfoItemListTask(activity, list, (byte) 0));
                }
                break;

            case 1:
                activity.setAvatarBitmap(bitmap);
                activity.updateAvatar();
                break;

            default:
                activity.setAvatarBitmap(bitmap);
                activity.updateAvatar();
                break;
        }
    }
}
