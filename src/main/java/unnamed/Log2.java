/*
 * Gathers small callback implementations and throw helpers. Instances implement several library
 * callback interfaces, and the type byte matters only in invoke. There, 0 tells audio output
 * listeners that offloaded playback ended, and any other value tells audio output provider
 * listeners that format support changed. The static helpers build a message by plain concatenation
 * and throw, so the caller's code after a call never runs. Others return platform values such as
 * the hardware bitmap config and the SoC model.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.media3.common.Format;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.effect.BaseGlShaderProgram;
import androidx.media3.effect.GlShaderProgram;
import androidx.media3.exoplayer.audio.AudioOutput;
import androidx.media3.exoplayer.audio.AudioOutputProvider;
import androidx.media3.exoplayer.source.chunk.BundledChunkExtractor;
import androidx.media3.muxer.ByteBufferAllocator;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.nio.ByteBuffer;
import java.util.List;

import org.evroren.twinme.calls.CallService;

public final class Log2 implements ListenerSet.Event, GlShaderProgram.ErrorListener, BundledChunkExtractor.ManifestFormatMerger, ByteBufferAllocator, CacheKeyFactory, MetadataListener, ValueConsumer, ComponentRegistrarProcessor {

    public final byte type;

    public Log2(byte type) {
        this.type = type;
    }
    @Override // androidx.media3.effect.GlShaderProgram.ErrorListener
    public final void onError(VideoFrameProcessingException videoFrameProcessingException) {
        BaseGlShaderProgram.c(videoFrameProcessingException);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object listener) {
        switch (this.type) {
            case 0:
                ((AudioOutput.Listener) listener).onOffloadPresentationEnded();
                return;
            default:
                ((AudioOutputProvider.Listener) listener).onFormatSupportChanged();
                return;
        }
    }


    @Override // com.google.firebase.components.ComponentRegistrarProcessor
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        // Returns the registrar's own component list unchanged, with no filtering.
        return componentRegistrar.getComponents();
    }

    @Override // androidx.media3.exoplayer.source.chunk.BundledChunkExtractor.ManifestFormatMerger
    public final Format merge(Format extractorFormat, Format manifestFormat) {
        // With no manifest format the extractor format is used as is; otherwise the manifest's
        // information is layered onto it via withManifestFormatInfo.
        return manifestFormat != null ? extractorFormat.withManifestFormatInfo(manifestFormat) : extractorFormat;
    }

    @Override
    public final void accept(Object obj) {
        CallService service = CallService.instance;
    }

    @Override // androidx.media3.muxer.ByteBufferAllocator
    public final ByteBuffer allocate(int capacity) {
        // Direct buffers live outside the garbage-collected heap, so native I/O can use them
        // without an extra copy.
        return ByteBuffer.allocateDirect(capacity);
    }

    @Override
    public final boolean accept(Space space) {
        // Every Space passes this filter.
        return true;
    }

    @Override // androidx.media3.datasource.cache.CacheKeyFactory
    public final String buildCacheKey(DataSpec dataSpec) {
        String key = dataSpec.key;
        // Falls back to the URI string when no explicit key is set, so two specs with the same URI
        // and no key map to the same cache entry.
        return key != null ? key : dataSpec.uri.toString();
    }

    public static Bitmap.Config hardwareBitmapConfig() {
        // Bitmap.Config.HARDWARE exists only from API level 26.
        return Bitmap.Config.HARDWARE;
    }

    public static ImageDecoder.Source asImageDecoderSource(Object value) {
        // Throws ClassCastException when the value is not an ImageDecoder.Source.
        return (ImageDecoder.Source) value;
    }

    public static void reportError(String message) {
        android.util.Log.e("Log2", message);
    }

    public static void throwUnsupportedType() {
        // Throws the checked exception without declaring it.
        throw Log2.<RuntimeException>sneakyThrow(new UnsupportedTypeException());
    }

    public static void throwIllegalArgumentWithInt(int value, String message) {
        // No separator is inserted, so the message must end with one, e.g. "size: " and 5 give
        // "size: 5".
        throw new IllegalArgumentException(message + value);
    }

    public static void throwIllegalArgumentWithLong(long value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void throwIllegalArgumentOf(Object value) {
        // A null value makes toString throw NullPointerException before the
        // IllegalArgumentException is built.
        throw new IllegalArgumentException(value.toString());
    }

    public static void throwUnsupportedTypeWith(Object value, String message) throws UnsupportedTypeException {
        throw new UnsupportedTypeException(message + value);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithIntAndObject(String message, int value, Object suffix) {
        // The parts are joined in the order message, int, suffix, e.g. "got ", 3 and " items" give
        // "got 3 items".
        throw new IllegalArgumentException(message + value + suffix);
    }

    public static void throwIllegalArgumentWithParts(String message, Object part1, Object part2, Object part3, Object part4) {
        throw new IllegalArgumentException(message + part1 + part2 + part3 + part4);
    }

    public static void throwIllegalArgumentAppended(StringBuilder sb, Object value) {
        // Appends to the caller's builder, so that builder is changed before the throw.
        sb.append(value);
        String message = sb.toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwVideoFrameProcessingException(Throwable th) throws VideoFrameProcessingException {
        throw new VideoFrameProcessingException(th);
    }

    public static String socModel() {
        // Build.SOC_MODEL exists only from API level 31.
        return Build.SOC_MODEL;
    }

    public static void throwAssertionError(Object value) {
        // When the value is a Throwable, AssertionError also sets it as the cause.
        throw new AssertionError(value);
    }

    public static void throwRuntimeException(Object value, String message) {
        throw new RuntimeException(message + value);
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * The cast to T is erased at runtime, so any Throwable is rethrown as it is; since T is
     * inferred as RuntimeException at the call site, the compiler treats the throw as unchecked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
