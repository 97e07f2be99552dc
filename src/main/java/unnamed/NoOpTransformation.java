/*
 * Identity resource transformation, shared through the single INSTANCE. transform returns the
 * input unchanged whatever size is requested.
 */
package unnamed;

import android.content.Context;

import java.security.MessageDigest;

public final class NoOpTransformation implements ResourceTransformation {
    public static final NoOpTransformation INSTANCE = new NoOpTransformation();

    @Override
    public final CachedResource transform(Context context, CachedResource resource, int width, int height) {
        return resource;
    }

    /**
     * Adds nothing to the digest, so applying it leaves cache keys unchanged.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
