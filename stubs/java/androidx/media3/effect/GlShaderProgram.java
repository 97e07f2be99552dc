// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.VideoFrameProcessingException;

/** A program that draws input textures to output textures. */
public interface GlShaderProgram {

    /** Told of an error while a frame is drawn. */
    interface ErrorListener {
        void onError(VideoFrameProcessingException e);
    }
}
