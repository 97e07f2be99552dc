package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * Contact bitmap load callbacks. A failure still delivers a bitmap argument.
 */
public interface BitmapLoadListener
{
    void onBitmapFailed(final Contact2 contact, final Bitmap bitmap);
    
    void onBitmapLoaded(final Contact2 contact, final Bitmap bitmap);
    
    void onRequestCancelled(final UUID requestId);
    
    void onRequestStarted();
}
