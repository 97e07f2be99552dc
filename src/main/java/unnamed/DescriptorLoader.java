/*
 * Opens, types and closes file descriptors for a content URI, with kind choosing between two
 * descriptor forms. Kind 0 works with the asset descriptor as opened, and any other kind hands out
 * the parcel descriptor held inside it. The base loader supplies the resolver, the URI and the
 * media-aware flag. getDataClass, openDescriptor and closeDescriptor switch on the same kind, so a
 * descriptor is cast and closed as the type it was opened as.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class DescriptorLoader extends BaseDescriptorLoader {
    public final byte kind;

    public DescriptorLoader(ContentResolver resolver, Uri uri, boolean mediaAware, byte kind) {
        super(resolver, uri, mediaAware);
        this.kind = kind;
    }

    @Override
    public final Class getDataClass() {
        switch (kind) {
            case 0 -> {
                return AssetFileDescriptor.class;
            }
            default -> {
                return ParcelFileDescriptor.class;
            }
        }
    }

    @Override
    public final void closeDescriptor(Object descriptor) throws IOException {
        // The cast follows kind, so passing a descriptor of the other type throws
        // ClassCastException.
        switch (kind) {
            case 0 -> {
                ((AssetFileDescriptor) descriptor).close();
                return;
            }
            default -> {
                ((ParcelFileDescriptor) descriptor).close();
                return;
            }
        }
    }

    /**
     * Both branches open the URI the same way and differ only in what they return.
     */
    @Override
    public final Object openDescriptor(Uri uri, ContentResolver resolver) throws FileNotFoundException {
        AssetFileDescriptor result;
        switch (kind) {
            default -> {
                // The MediaUris helper opens the URI only when mediaAware is set, the URI is a
                // media store URI and the open-file API is available. Otherwise the resolver opens
                // the URI read-only.
                if (mediaAware && MediaUris.isMediaStoreUri(uri) && MediaUris.isOpenFileApiAvailable()) {
                    result = MediaUris.openAssetFileDescriptor(uri, contentResolver);
                } else {
                    result = contentResolver.openAssetFileDescriptor(uri, "r");
                }
                if (result != null) {
                    return result.getParcelFileDescriptor();
                } else {
                    // A null descriptor from either path goes to failFileNotFound with the URI.
                    // The null return after it is reached only if that call returns normally.
                    PipelineMode.failFileNotFound(uri, "FileDescriptor is null for: ");
                    return null;
                }
            }
            case 0 -> {
                if (mediaAware && MediaUris.isMediaStoreUri(uri) && MediaUris.isOpenFileApiAvailable()) {
                    result = MediaUris.openAssetFileDescriptor(uri, contentResolver);
                } else {
                    result = contentResolver.openAssetFileDescriptor(uri, "r");
                }
                if (result != null) {
                    return result;
                } else {
                    PipelineMode.failFileNotFound(uri, "FileDescriptor is null for: ");
                    return null;
                }
            }
        }
    }
}
