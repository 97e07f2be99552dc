// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.GlTextureInfo;

/** Makes textures and tells a listener of each. */
public interface GlTextureProducer {

    /** Told of each texture rendered. */
    interface Listener {
        void onTextureRendered(GlTextureProducer textureProducer, GlTextureInfo outputTexture, long presentationTimeUs, long syncObject);
    }
}
