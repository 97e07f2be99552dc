// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.util.GlUtil;

/** A pool of textures. */
public final class TexturePool {

    /** Makes a texture of the given size and gives its id. */
    public interface TextureAllocator {
        int createTexture(int width, int height, boolean useHighPrecisionColorComponents) throws GlUtil.GlException;
    }
}
