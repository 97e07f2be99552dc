/*
 * Builds a UriLoader for the loader registry, handing it this factory so the loader can read the
 * ContentResolver and the allowHttp flag from the public fields; the type byte picks a branch in
 * build, yet all three branches construct the same UriLoader.
 */
package unnamed;

import android.content.ContentResolver;

public final class ContentUriLoaderFactory implements ComponentRegistrar2 {
    public final byte type;
    public final boolean allowHttp;
    public final ContentResolver contentResolver;

    public ContentUriLoaderFactory(ContentResolver contentResolver, boolean z, byte b) {
        this.type = b;
        this.contentResolver = contentResolver;
        this.allowHttp = z;
    }

    @Override // unnamed.ComponentRegistrar2
    public final ModelLoader build(MultiHandler atomicFile) {
        switch (this.type) {
            case 0:
                return new UriLoader(this);
            case 1:
                return new UriLoader(this);
            default:
                return new UriLoader(this);
        }
    }
}
