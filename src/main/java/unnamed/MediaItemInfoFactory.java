/*
 * Returns a new platform MediaItemInfo.Builder on each call.
 */
package unnamed;

import android.media.metrics.MediaItemInfo;

public abstract class MediaItemInfoFactory {
    public static MediaItemInfo.Builder newBuilder() {
        return new MediaItemInfo.Builder();
    }
}
