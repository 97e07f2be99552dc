package unnamed;

import android.graphics.Bitmap;

/**
 * Receives the bitmap drawn for a map marker.
 */
public interface MarkerConsumer {
    void accept(Bitmap marker);
}
