package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * What a screen that shows a contact's avatar hears of its image requests.
 */
public interface ShowCallback {

    void onRequestStarted();

    void onRequestCancelled(UUID requestId);

    void onBitmapFailed(Contact contact, Bitmap bitmap);
}
