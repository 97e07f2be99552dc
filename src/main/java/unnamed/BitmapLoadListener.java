package unnamed;

import android.graphics.Bitmap;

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
}
