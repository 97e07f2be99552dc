// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import androidx.media3.common.Format;

/** Loads frames that an app draws on a surface. */
public final class SurfaceAssetLoader {
    public Format inputFormat;

    /** The format of the frames drawn on the surface. */
    public static void b(SurfaceAssetLoader loader, Format format) {
        loader.inputFormat = format;
    }
}
