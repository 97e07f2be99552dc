/*
 * Bundles many single-method media3 and app listener roles into one class whose byte type picks
 * the behavior: accept chooses a DRM dispatcher call, getGainFactorAt picks one of four fade
 * curves, and getConstructor picks the MIDI or FLAC extractor. The other callbacks ignore type and
 * return a fixed value, drop their input, or forward it to a library method. Static helpers hand
 * out color spaces and the empty EGL sync, set a decoder's preferred color space, and throw
 * IllegalStateException with a message built from their arguments.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.opengl.EGL15;
import android.opengl.EGLSync;
import android.view.SurfaceView;

import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.Metadata;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.audio.DefaultGainProvider;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.effect.DebugViewShaderProgram;
import androidx.media3.effect.GlShaderProgram;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.source.ExternalLoader;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.extractor.Extractor;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaSession;
import androidx.media3.transformer.CompositionPlayer;
import androidx.media3.transformer.DefaultDecoderFactory;

import java.lang.reflect.Constructor;
import java.util.List;

public final class ListenerAdapter implements ExternalLoader, MetadataListener, ValueConsumer, DebugViewProvider, GlShaderProgram.ErrorListener, DefaultDecoderFactory.Listener, Consumer, DefaultGainProvider.FadeProvider, DefaultMediaNotificationProvider.NotificationIdProvider, TrackSelector.Factory, TextOutput, MetadataOutput {
    // Selects which behavior this shared implementation provides.
    public final byte type;

    public ListenerAdapter(byte type) {
        this.type = type;
    }

    public static ColorSpace.Named getSrgbColorSpace() {
        return ColorSpace.Named.SRGB;
    }

    /**
     * Stores the space in the options; it affects only decodes that later use these options.
     */
    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * Never returns. The message joins str and the three objects in order with no separators, so
     * "size ", 3, "x", 4 gives "size 3x4".
     */
    public static void throwFormatError(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalStateException(str + obj + obj2 + obj3);
    }

    /**
     * The string goes first even though it is the last parameter: (1, 2, "n=") throws with the
     * message "n=12".
     */
    public static void throwStateError(Object obj, Object obj2, String str) {
        throw new IllegalStateException(str + obj + obj2);
    }

    public static ColorSpace.Named getDisplayP3ColorSpace() {
        return ColorSpace.Named.DISPLAY_P3;
    }

    public static EGLSync getNoSyncObject() {
        return EGL15.EGL_NO_SYNC;
    }

    @Override
    public void accept(Object obj) {
        // Type 2 returns without reading its argument. Type 8 and every other type cast it to an
        // EventDispatcher, so a different object throws ClassCastException.
        switch (this.type) {
            case 2:
                // list values are ignored
                return;
            case 8:
                ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRemoved();
                return;
            default:
                ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRestored();
                return;
        }
    }

    @Override
    public SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        // There is no debug preview: null is returned whatever size is asked for.
        return null;
    }

    @Override
    public float getGainFactorAt(long j, long j2) {
        // Types 12, 13 and 14 select equal-power fade out, equal-power fade in and linear fade
        // out; every other type falls back to linear fade in. Both times pass through unchanged.
        switch (this.type) {
            case 12:
                return DefaultGainProvider.FADE_OUT_EQUAL_POWER.getGainFactorAt(j, j2);
            case 13:
                return DefaultGainProvider.FADE_IN_EQUAL_POWER.getGainFactorAt(j, j2);
            case 14:
                return DefaultGainProvider.FADE_OUT_LINEAR.getGainFactorAt(j, j2);
            default:
                return DefaultGainProvider.FADE_IN_LINEAR.getGainFactorAt(j, j2);
        }
    }

    @Override
    public int getNotificationId(MediaSession mediaSession) {
        // Only type 17 uses the provider-level id; every other type uses the builder's.
        // Both use the default notification id.
        return DefaultMediaNotificationProvider.DEFAULT_NOTIFICATION_ID;
    }

    @Override
    public com.google.common.util.concurrent.ListenableFuture load(ExternalLoader.LoadRequest loadRequest) {
        return CompositionPlayer.z0(loadRequest);
    }

    @Override
    public void onCodecInitialized(String str, List list) {
        DefaultDecoderFactory.Builder.a(str, list);
    }

    /**
     * A cue list given as a plain List is dropped as well.
     */
    @Override
    public void onCues(List list) {
    }

    @Override
    public void onError(VideoFrameProcessingException videoFrameProcessingException) {
        DebugViewShaderProgram.c(videoFrameProcessingException);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        // The cues are dropped.
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // The metadata is dropped.
    }

    /**
     * Accepts every space, including null, since the argument is never read.
     */
    @Override
    public boolean accept(Space space) {
        return true;
    }

    /**
     * A new DefaultTrackSelector is built on each call, so callers never share one.
     */
    @Override
    public TrackSelector createTrackSelector(Context context) {
        return new DefaultTrackSelector(context);
    }

    public Constructor getConstructor() throws ReflectiveOperationException {
        // Only type 10 takes the MIDI extension's constructor; all other types take the FLAC
        // extension's, when its native library is there.
        if (this.type != 10) {
            // FlacLibrary.isAvailable is called statically through reflection. Boolean.TRUE.equals
            // treats a null or non-Boolean result as unavailable, which gives null instead of a
            // constructor.
            if (!Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null))) {
                return null;
            }
            // A missing extension class surfaces as ClassNotFoundException, which is part of the
            // declared ReflectiveOperationException. asSubclass throws if the class is not an
            // Extractor.
            return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(int.class);
        }
        // MIDI takes the no-argument constructor, while FLAC takes the one with a single int.
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor();
    }
}
