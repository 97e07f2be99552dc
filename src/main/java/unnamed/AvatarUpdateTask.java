package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows an avatar once it is loaded, on the main thread; mode 0 shows the avatar that a loader read
 * on the loader's view.
 */
public final class AvatarUpdateTask implements Runnable {
    public final AvatarLoader loader;
    public final Bitmap bitmap;
    public final byte mode;

    public AvatarUpdateTask(AvatarLoader loader, Bitmap bitmap, byte mode) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.mode = mode;
    }

    @Override
    public void run() {
        Object view = loader.fallback;
        if (mode != 0) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else if (view instanceof GroupListener) {
            ((GroupListener) view).onContactImage(loader.contact, bitmap);
        }
    }
}
