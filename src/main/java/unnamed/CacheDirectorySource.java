package unnamed;

import android.content.Context;

/**
 * The context whose cache directory holds the image disk cache.
 */
public final class CacheDirectorySource {
    public final Context context;

    public CacheDirectorySource(Context context) {
        this.context = context;
    }
}
