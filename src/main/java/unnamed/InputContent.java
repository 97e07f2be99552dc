package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Content that a keyboard inserts (an image, a sticker): its URI, its description, an optional
 * link, and the read permission to ask for before opening it.
 */
public interface InputContent {

    ClipDescription getDescription();

    Uri getContentUri();

    void requestPermission();

    Uri getLinkUri();

    Object getInputContentInfo();
}
