package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

import java.io.InputStream;

/**
 * Content that a keyboard inserts (an image, a sticker): its URI, its description, an optional
 * link, and the read permission to ask for before opening it.
 */
public abstract class InputContent {

    /**
     * The bytes and the stream read from the content while a holder is in use, cleared when the
     * holder goes back into its pool.
     */
    public byte[] buffer;
    public InputStream stream;

    public abstract ClipDescription getDescription();

    public abstract Uri getContentUri();

    public abstract void requestPermission();

    public abstract Uri getLinkUri();

    public abstract Object getInputContentInfo();
}
