/*
 * A ResourceDecoder whose type byte picks what it decodes. Type 0 wraps a File and type 1 a Bitmap
 * in an ImageResource, and any other value wraps a Drawable in a DrawableResource. Every type
 * accepts any source, and the sizes and options passed to decode are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public final class ResourceDecoderFactory implements ResourceDecoder {
    public final byte type;

    public ResourceDecoderFactory(byte b) {
        this.type = b;
    }

    @Override
    public final boolean handles(Object source, LoadOptions options) {
        switch (this.type) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }

    @Override
    public final Resource decode(Object obj, int i, int i2, LoadOptions options) {
        switch (this.type) {
            case 0:
                return new ImageResource((File) obj);
            case 1:
                return new ImageResource((Bitmap) obj);
            default:
                Drawable drawable = (Drawable) obj;
                // A null Drawable yields null rather than a resource, unlike the File and Bitmap
                // cases.
                return drawable != null ? new DrawableResource(drawable, (byte) 1) : null;
        }
    }
}
