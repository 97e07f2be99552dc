// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import android.util.Log;

import java.util.List;

/** Makes decoders. */
public final class DefaultDecoderFactory {

    /** Told of the codec started and the codecs tried before it failed. */
    public interface Listener {
        void onCodecInitialized(String codecName, List codecInitializationExceptions);
    }

    /** Builds factories. */
    public static final class Builder {
        /** The listener of a factory that was given none: logs the codecs that failed. */
        public static void a(String codecName, List codecInitializationExceptions) {
            for (Object e : codecInitializationExceptions) {
                Log.w("DefaultDecoderFactory", "Codec failed before " + codecName, (Throwable) e);
            }
        }
    }
}
