package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows an avatar once it is loaded, on the main thread; mode 0 shows it on the view that loaded
 * it.
 */
public final class AvatarUpdateTask implements Runnable {
    public final Object target;
    public final Bitmap bitmap;
    public final byte mode;

    public AvatarUpdateTask(Object target, Bitmap bitmap, byte mode) {
        this.target = target;
        this.bitmap = bitmap;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0 && target instanceof ImageView) {
            ((ImageView) target).setImageBitmap(bitmap);
        }
    }
}
