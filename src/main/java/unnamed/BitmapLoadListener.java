package unnamed;

import android.graphics.Bitmap;

import java.util.List;
import java.util.UUID;

/**
 * Contact bitmap load callbacks. A failure still delivers a bitmap argument.
 */
public interface BitmapLoadListener
{
    void onBitmapFailed(final Contact contact, final Bitmap bitmap);
    
    void onBitmapLoaded(final Contact contact, final Bitmap bitmap);
    
    void onRequestCancelled(final UUID requestId);
    
    void onRequestStarted();

    /** The avatars of a whole list are loaded; a screen that shows no list keeps its own. */
    default void onBitmapsLoaded(final List bitmaps) {
    }
}
