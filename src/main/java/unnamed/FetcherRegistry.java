/*
 * Turns a media store content uri into a load for the image loader and picks the data form by
 * kind. Kind 1 gives a stream, either of the file or of a thumbnail of the asked size. Any other
 * kind gives an open file descriptor. Each load is keyed by the uri and wrapped in a
 * ByteBufferFileLoader.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import java.io.IOException;

/**
 * Loads the media store's content uris: kind 1 as an InputStream (the thumbnail when asked),
 * any other kind as a ParcelFileDescriptor.
 */
public final class FetcherRegistry implements ModelLoader {

    public final Context context;
    public final byte kind;
    public final boolean thumbnail;

    public FetcherRegistry(Context context, byte kind) {
        this(context, kind, false);
    }

    public FetcherRegistry(Context context, byte kind, boolean thumbnail) {
        // The application context is kept, so a loader doesn't hold on to a screen.
        this.context = context.getApplicationContext();
        this.kind = kind;
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean handles(Object model) {
        // Only content uris of the media store's own authority are taken; other uris are left to
        // other loaders.
        return model instanceof Uri && ContentResolver.SCHEME_CONTENT.equals(((Uri) model).getScheme())
                && MediaStore.AUTHORITY.equals(((Uri) model).getAuthority());
    }

    /**
     * The load of the uri's data, or null when the media store can't open it.
     */
    @Override
    public LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        Uri uri = (Uri) model;
        ContentResolver resolver = context.getContentResolver();
        try {
            Object data;
            if (kind != 1) {
                data = resolver.openFileDescriptor(uri, "r");
            } else if (thumbnail && width > 0 && height > 0) {
                // A thumbnail needs both sizes positive, so a 0 or negative size falls to the full
                // file. It is encoded as PNG into memory and read back as a stream.
                data = new java.io.ByteArrayInputStream(bitmapBytes(resolver.loadThumbnail(uri, new Size(width, height), null)));
            } else {
                data = resolver.openInputStream(uri);
            }
            return data == null ? null : new LoadData(new ObjectKey(uri), new ByteBufferFileLoader(data, (byte) 1));
        } catch (IOException exception) {
            return null;
        }
    }

    private static byte[] bitmapBytes(android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }
}
