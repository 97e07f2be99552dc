package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

import org.evroren.twinme.utils.AvatarView;

/** The image target of an AvatarView: a loaded bitmap is shown in the view, a cleared load empties it. */
public final class AvatarViewTargetHelper extends AvatarViewTarget {

    /** Who gets the loaded image and its size; null when the load was cleared. */
    public interface Listener {
        void onImageLoaded(Bitmap image, int width, int height);
    }

    public Listener listener;

    public AvatarViewTargetHelper(AvatarView view) {
        super(view);
        this.listener = (image, width, height) -> view.setImageBitmap(image);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        if (resource instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) resource;
            this.listener.onImageLoaded(bitmap, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        this.listener.onImageLoaded(null, 0, 0);
    }
}
