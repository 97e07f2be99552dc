// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import java.util.List;

/** Picks the encoders to try for a MIME type, in order. */
public interface EncoderSelector {
    List selectEncoderInfos(String mimeType);
}
