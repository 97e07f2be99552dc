// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.GlTextureInfo;
import androidx.media3.common.util.GlUtil;

/** A frame held in a GL texture. */
public final class GlTextureFrame {
    public final GlTextureInfo textureInfo;
    public final long presentationTimeUs;

    public GlTextureFrame(GlTextureInfo textureInfo, long presentationTimeUs) {
        this.textureInfo = textureInfo;
        this.presentationTimeUs = presentationTimeUs;
    }

    /** Frees the texture. */
    public static void a(GlTextureInfo textureInfo) throws GlUtil.GlException {
        textureInfo.release();
    }
}
