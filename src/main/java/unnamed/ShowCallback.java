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

    /** The object with this id is to be shown; a screen that shows one object only keeps it. */
    default void onShow(UUID id) {
    }
}
