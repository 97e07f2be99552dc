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

/**
 * One instance serves several single-method callbacks. Only invoke() reads type; every other
 * override behaves the same whatever type holds.
 */
public final class Log2 implements ListenerSet.Event, GlShaderProgram.ErrorListener, BundledChunkExtractor.ManifestFormatMerger, ByteBufferAllocator, CacheKeyFactory, MetadataListener, ValueConsumer, ComponentRegistrarProcessor {

    public final byte type;

    public Log2(byte b) {
        this.type = b;
    }
    @Override // androidx.media3.effect.GlShaderProgram.ErrorListener
    public final void onError(VideoFrameProcessingException videoFrameProcessingException) {
        BaseGlShaderProgram.c(videoFrameProcessingException);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Type 0 expects AudioOutput.Listener objects and any other value expects
        // AudioOutputProvider.Listener objects; a mismatched listener fails with
        // ClassCastException.
        switch (this.type) {
            case 0:
                ((AudioOutput.Listener) obj).onOffloadPresentationEnded();
                return;
            default:
                ((AudioOutputProvider.Listener) obj).onFormatSupportChanged();
                return;
        }
    }


    @Override // com.google.firebase.components.ComponentRegistrarProcessor
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    @Override // androidx.media3.exoplayer.source.chunk.BundledChunkExtractor.ManifestFormatMerger
    public final Format merge(Format extractorFormat, Format manifestFormat) {
        // With no manifest format the extractor format passes through unchanged; otherwise the
        // manifest info is layered onto the extractor format.
        return manifestFormat != null ? extractorFormat.withManifestFormatInfo(manifestFormat) : extractorFormat;
    }

    @Override
    public final void accept(Object obj) {
        CallService service = CallService.instance;
    }

    @Override // androidx.media3.muxer.ByteBufferAllocator
    public final ByteBuffer allocate(int i) {
        // Direct buffers live outside the Java heap; a negative size throws
        // IllegalArgumentException.
        return ByteBuffer.allocateDirect(i);
    }

    @Override
    public final boolean accept(Space space) {
        return true;
    }

    @Override // androidx.media3.datasource.cache.CacheKeyFactory
    public final String buildCacheKey(DataSpec dataSpec) {
        String str = dataSpec.key;
        // An explicit key wins. Otherwise the full URI string is the key, so specs for the same
        // URI share one cache entry whatever their position or length.
        return str != null ? str : dataSpec.uri.toString();
    }

    public static Bitmap.Config hardwareBitmapConfig() {
        // The HARDWARE config exists only on API 26 and later.
        return Bitmap.Config.HARDWARE;
    }

    public static ImageDecoder.Source asImageDecoderSource(Object obj) {
        // Anything that is not an ImageDecoder.Source throws ClassCastException.
        return (ImageDecoder.Source) obj;
    }

    public static void reportError(String message) {
        android.util.Log.e("Log2", message);
    }

    public static void throwUnsupportedType() {
        // Throws the checked exception without declaring it.
        throw Log2.<RuntimeException>sneakyThrow(new UnsupportedTypeException());
    }

    public static void throwIllegalArgumentWithInt(int i, String str) {
        // The number follows the text, so "size: " and 5 give "size: 5".
        throw new IllegalArgumentException(str + i);
    }

    public static void throwIllegalArgumentWithLong(long j, String str) {
        throw new IllegalArgumentException(str + j);
    }

    public static void throwIllegalArgumentOf(Object obj) {
        // A null argument throws NullPointerException instead.
        throw new IllegalArgumentException(obj.toString());
    }

    public static void throwUnsupportedTypeWith(Object obj, String str) throws UnsupportedTypeException {
        throw new UnsupportedTypeException(str + obj);
    }

    public static void throwIllegalArgument(String str) {
        throw new IllegalArgumentException(str);
    }

    public static void throwIllegalArgumentWithIntAndObject(String str, int i, Object obj) {
        throw new IllegalArgumentException(str + i + obj);
    }

    public static void throwIllegalArgumentWithParts(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException(str + obj + obj2 + obj3 + obj4);
    }

    /**
     * The caller's builder is modified before the throw.
     */
    public static void throwIllegalArgumentAppended(StringBuilder sb, Object obj) {
        sb.append(obj);
        String sb2 = sb.toString();
        throw new IllegalArgumentException(sb2);
    }

    public static void throwVideoFrameProcessingException(Throwable th) throws VideoFrameProcessingException {
        throw new VideoFrameProcessingException(th);
    }

    public static String socModel() {
        // SOC_MODEL exists only on API 31 and later.
        return Build.SOC_MODEL;
    }

    public static void throwAssertionError(Object obj) {
        throw new AssertionError(obj);
    }

    public static void throwRuntimeException(Object obj, String str) {
        throw new RuntimeException(str + obj);
    }

    public static void throwIndexOutOfBounds(String str) {
        throw new IndexOutOfBoundsException(str);
    }

    public static void throwIllegalState(String str) {
        throw new IllegalStateException(str);
    }

    /**
     * The cast is erased at runtime, so the throwable is rethrown unchanged and no checked
     * declaration is needed. It never returns; the return type only lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
