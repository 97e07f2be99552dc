package unnamed;

import android.graphics.Bitmap;

/**
 * Combines several listener roles and adds contact frames and space changes.
 */
public interface VideoFrameListener extends ActivityCallback, ListCallback, EventListener3, BitmapLoadListener {

    void onVideoFrame(Contact contact, Bitmap bitmap);

    void onItemChanged(Space space);

    /**
     * A space event goes to the screen's callback, as ActivityCallback handles it.
     */
    @Override
    default void onEvent(Space space) {
        ActivityCallback.super.onEvent(space);
    }
}
