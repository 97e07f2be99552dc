/*
 * Takes a loaded bitmap and shows it in one of two views of an AvatarViewHolder. The mode byte set
 * at construction picks which view is used.
 */
package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.utils.AvatarView;

public final class BitmapImageConsumer implements ValueConsumer {
    public final byte mode;

    public final AvatarViewHolder imageHolder;

    @Override
    public final void accept(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        // Mode 0 falls back to the application's default avatar when the bitmap is null. Any other
        // mode leaves the icon view as it was on null.
        switch (mode) {
            case 0 -> {
                AvatarView avatarView = this.imageHolder.avatarView;
                if (bitmap != null) {
                    avatarView.setImageBitmap(bitmap);
                } else {
                    avatarView.setImageBitmap(this.imageHolder.activity.application.getDefaultAvatar());
                }
            }
            default -> {
                if (bitmap != null) {
                    this.imageHolder.iconView.setImageBitmap(bitmap);
                }
            }
        }
    }

    public BitmapImageConsumer(AvatarViewHolder holder, byte mode) {
        this.mode = mode;
        this.imageHolder= holder;
    }
}
