/*
 * Implements several small callback interfaces in one class: it marks result connections, filters
 * spaces, fires the first-frame player event, checks frame writer support, allocates GL textures
 * and acts as an extractor factory. The mode byte steers only accept, and the five shared
 * instances carry modes 16 to 20. Static helpers wrap the bitmap config, char streams, fence waits
 * and exception throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.hardware.SyncFence;
import android.net.Uri;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.util.GlUtil;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.video.FrameWriter;
import androidx.media3.common.video.SurfaceHolderFrameWriter;
import androidx.media3.effect.TexturePool;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.TsExtractor;

import java.time.Duration;
import java.util.stream.IntStream;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public final class PipelineMode implements MetadataListener, ListenerSet.Event, FrameWriter.Info, TexturePool.TextureAllocator, ResultCallback6, ExtractorsFactory {
    public final byte mode;

    public static final PipelineMode MODE_M0 = new PipelineMode((byte) 16);
    public static final PipelineMode MODE_M1 = new PipelineMode((byte) 17);
    public static final PipelineMode MODE_M2 = new PipelineMode((byte) 18);
    public static final PipelineMode MODE_M3 = new PipelineMode((byte) 19);
    public static final PipelineMode MODE_M4 = new PipelineMode((byte) 20);

    public PipelineMode(byte mode) {
        this.mode = mode;
    }

    @Override public void onResult(IdentifiedEquatable result) {
        // Sets bit 1 of the result's flags; the cast throws unless the result is a Connection2.
        Connection2 conn = (Connection2) (Object) result;
        conn.flags |= 1;
    }

    /**
     * Mode 2 accepts every space and mode 5 only spaces not deleted. Every other mode rejects
     * all spaces.
     */
    @Override public boolean accept(Space space) {
        switch (mode) {
            case 2:
                return true;
            case 5:
                return !space.isDeleted();
            default:
                return false;
        }
    }

    public static Bitmap.Config defaultBitmapConfig() {
        // RGBA_F16 stores each channel as a 16-bit float.
        return Bitmap.Config.RGBA_F16;
    }

    public static IntStream codePointStream(CharSequence cs) {
        return cs.codePoints();
    }

    public static void unsupported() {
        throw new IllegalStateException();
    }

    public static void failFileNotFound(Object uri, String prefix) throws FileNotFoundException {
        // The message is the prefix followed by the uri's string form.
        throw new FileNotFoundException(new StringBuilder(prefix).append(uri).toString());
    }

    public static void rethrowUnchecked(Throwable t) {
        // Wraps any throwable, checked or not, so callers need not declare it.
        throw new IllegalStateException(t);
    }

    /**
     * The fence waits at most the timeout; the fence's own result is returned.
     */
    public static boolean awaitFence(SyncFence fence, Duration timeout) {
        return fence.await(timeout);
    }

    public static IntStream charStream(CharSequence cs) {
        return cs.chars();
    }

    @Override public void invoke(Object listener) {
        Player.Listener typedListener = (Player.Listener) listener;
        // Used as a listener-set event: each listener it is invoked on receives
        // onRenderedFirstFrame.
        typedListener.onRenderedFirstFrame();
    }

    @Override public boolean isSupported(Format format, long maxBitrateBps) {
        // Passes the bitrate first, then the format.
        return SurfaceHolderFrameWriter.g(maxBitrateBps, format);
    }

    @Override public int createTexture(int width, int height, boolean useHighPrecisionColorComponents) throws GlUtil.GlException {
        return GlUtil.createTexture(width, height, useHighPrecisionColorComponents);
    }

    /**
     * The configuration setters ignore their argument and return this, so chained calls change
     * nothing.
     */
    public ExtractorsFactory setParseHagcMetadata(boolean parseHagcMetadata) {
        return this;
    }

    @Override public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
        return this;
    }

    @Override public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean textTrackTranscodingEnabled) {
        return this;
    }

    @Override public Extractor[] createExtractors() {
        // Both overloads ignore any uri and headers and return the TS extractor factory's array.
        return TsExtractor.FACTORY.createExtractors();
    }

    @Override public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int gopFrameCount) {
        return this;
    }

    @Override public Extractor[] createExtractors(Uri uri, Map<String, List<String>> httpRequestHeaders) {
        return TsExtractor.FACTORY.createExtractors();
    }
}
