/*
 * Gives ShareActivity a check that a URI can be read and a consumer that shows a received bitmap
 * as the space avatar.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import org.evroren.twinme.ui.conversationActivity.NamedFileProvider;
import org.evroren.twinme.ui.shareActivity.ShareActivity;

public final class ShareImageConsumer implements ValueConsumer {

    public final ShareActivity activity;

    public ShareImageConsumer(final ShareActivity shareActivity) {
        activity = shareActivity;
    }

    public boolean isUriReadable(final Uri uri) {
        final NamedFileProvider instance;
        // A URI resolved by the NamedFileProvider instance, when one exists, counts as readable
        // without asking UriUtils.
        return ((instance = NamedFileProvider.instance) != null && null != instance.resolve(uri))
                || UriUtils.isReadable(activity.getApplicationContext(), uri);
    }

    @Override
    public void accept(final Object value) {
        activity.spaceAvatarView.setImageBitmap((Bitmap) value);
    }
}
