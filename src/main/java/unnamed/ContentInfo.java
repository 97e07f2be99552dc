package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Content that a keyboard commits to an editor: its uri, its description, an optional link, and
 * the read permission held while the app uses it.
 */
public interface ContentInfo {

    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    Object getInputContentInfo();

    void requestPermission();

    void releasePermission();
}
