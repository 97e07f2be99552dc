/*
 * Static helper creating an ImageWriter.Builder that targets the given Surface.
 */
package unnamed;

import android.media.ImageWriter;
import android.view.Surface;

public abstract class ImageWriterBuilders {
    public static ImageWriter.Builder createImageWriterBuilder(Surface surface) {
        return new ImageWriter.Builder(surface);
    }
}
