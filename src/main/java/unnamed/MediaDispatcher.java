/*
 * Serves many media, DRM, rendering and Firebase callback interfaces from one class. A kind byte
 * fixed at construction picks what each shared method does. Extractor kinds choose a container
 * format, and version extractor kinds choose which device or app fact to report. Kinds a switch
 * does not list fall to its default branch. Static helpers build exception messages by plain
 * concatenation and throw them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.metrics.MediaItemInfo;
import android.net.Uri;
import android.os.Build;

import androidx.media3.common.video.SyncFenceWrapper;
import androidx.media3.effect.HardwareBufferFrame;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.flac.FlacExtractor;
import androidx.media3.extractor.flv.FlvExtractor;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.transformer.EncoderSelector;
import androidx.media3.transformer.EncoderUtil;
import androidx.media3.transformer.FrameWriterToHardwareBufferFrameQueueAdapter;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.webrtc.EglThread;

public final class MediaDispatcher implements DrmSessionManager.DrmSessionReference, MetadataListener, EglThread.ReleaseMonitor, EncoderSelector, ExtractorsFactory, Continuation, LibraryVersionComponent.VersionExtractor, HardwareBufferFrame.ReleaseCallback, ExoMediaDrm.Provider, RequestResultCallback {
    // Selects which implementation the shared interface methods run.
    public final byte kind;

    public MediaDispatcher(byte kind) {
        this.kind = kind;
    }

    @Override
    public void release() {
    }

    /**
     * A plain cast, so any other type throws ClassCastException.
     */
    public static MediaItemInfo toMediaItemInfo(Object value) {
        return (MediaItemInfo) value;
    }

    /**
     * The message comes first and the value after it, with no separator: value 5 and message "bad
     * " give "bad 5".
     */
    public static void throwIoException(Object value, String message) throws IOException {
        throw new IOException(new StringBuilder(message).append(value).toString());
    }

    public static void throwRuntimeException(String message) {
        throw new RuntimeException(message);
    }

    /**
     * The three values follow the message in order, with no separator.
     */
    public static void throwIllegalArgument(String message, Object first, Object second, Object third) {
        throw new IllegalArgumentException(new StringBuilder(message).append(first).append(second).append(third).toString());
    }

    public static void throwIllegalState(Object value, String message) {
        throw new IllegalStateException(new StringBuilder(message).append(value).toString());
    }

    /**
     * Every kind uses the framework's default provider for the given DRM scheme UUID.
     */
    @Override
    public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        return FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(uuid);
    }

    /**
     * Kind 5 accepts every space; each other kind accepts only a non-empty one.
     */
    @Override
    public boolean accept(Space space) {
        switch (this.kind) {
            case 5:
                return true;
            default:
                return !space.isEmpty();
        }
    }

    /**
     * The kind picks the container: 13 gives an empty array, 21 FLAC, 22 FLV, and any other kind
     * fragmented MP4.
     */
    @Override
    public Extractor[] createExtractors() {
        switch (this.kind) {
            case 13:
                return new Extractor[0];
            case 21:
                return FlacExtractor.FACTORY.createExtractors();
            case 22:
                return FlvExtractor.FACTORY.createExtractors();
            default:
                return FragmentedMp4Extractor.FACTORY.createExtractors();
        }
    }

    /**
     * These option setters ignore their argument for every kind and return this same factory, so
     * chained calls still work.
     */
    @Override
    public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int flags) {
        switch (this.kind) {
        }
        return this;
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        switch (this.kind) {
        }
        return this;
    }

    /**
     * The argument is cast to Context, so a value of any other type throws ClassCastException.
     */
    @Override
    public String extract(Object value) {
        Context context = (Context) value;
        switch (this.kind) {
            case 17: {
                // The kind of device.
                PackageManager packageManager = context.getPackageManager();
                // Features are checked in the order television, watch, automotive, embedded, and
                // the first match wins. A device with none of them gives an empty string.
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
                    return "tv";
                }
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
                    return "watch";
                }
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
                    return "auto";
                }
                // The embedded feature is only checked from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(PackageManager.FEATURE_EMBEDDED)) {
                    return "embedded";
                }
                return "";
            }
            // Below API 24, or with no ApplicationInfo, the result is empty.
            case 18:
                // The minimum SDK, known from API 24.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getApplicationInfo() != null ? String.valueOf(context.getApplicationInfo().minSdkVersion) : "";
            case 19: {
                // The installer, with '/' made '_'.
                String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                // The installer name is null when no installer is recorded, which gives an empty
                // string. Otherwise "a/b" becomes "a_b".
                return installer != null ? installer.replace('/', '_') : "";
            }
            // Any kind other than 17, 18 and 19 lands here; the result is empty when
            // ApplicationInfo is null.
            default:
                // The target SDK.
                return context.getApplicationInfo() != null ? String.valueOf(context.getApplicationInfo().targetSdkVersion) : "";
        }
    }

    @Override
    public void onResult(ErrorCode errorCode, Object value) {
        Bitmap bitmap = (Bitmap) value;
    }

    @Override
    public boolean onRelease(EglThread eglThread) {
        return EglThread.b(eglThread);
    }

    @Override
    public void release(SyncFenceWrapper syncFenceWrapper) {
        FrameWriterToHardwareBufferFrameQueueAdapter.a(syncFenceWrapper);
    }

    /**
     * Keeps only hardware-accelerated encoders for the MIME type, but falls back to the whole
     * supported list if that leaves none. For example, [hardware A, software B] gives [A], while
     * [software B] alone gives [B].
     */
    @Override
    public ImmutableList selectEncoderInfos(String mimeType) {
        ImmutableList supportedEncoders = ImmutableList.copyOf(EncoderUtil.getSupportedEncoders(mimeType));
        ArrayList hardwareEncoders = new ArrayList();
        for (Object encoder : supportedEncoders) {
            if (((MediaCodecInfo) encoder).isHardwareAccelerated()) {
                hardwareEncoders.add(encoder);
            }
        }
        ImmutableList filtered = ImmutableList.copyOf(hardwareEncoders);
        return filtered.isEmpty() ? supportedEncoders : filtered;
    }

    public ExtractorsFactory setParseHagcMetadata(boolean parseHagcMetadata) {
        switch (this.kind) {
        }
        return this;
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        switch (this.kind) {
        }
        return this;
    }

    /**
     * Kind 14 and every other kind hand the task to two different FcmBroadcastProcessor helpers.
     */
    @Override
    public Object then(Task task) {
        switch (this.kind) {
            case 14:
                return FcmBroadcastProcessor.d(task);
            default:
                return FcmBroadcastProcessor.c(task);
        }
    }

    /**
     * Uses the same kind mapping as the no-argument form; the URI and response headers are not
     * consulted.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        switch (this.kind) {
            case 13:
                return new Extractor[0];
            case 21:
                return FlacExtractor.FACTORY.createExtractors();
            case 22:
                return FlvExtractor.FACTORY.createExtractors();
            default:
                return FragmentedMp4Extractor.FACTORY.createExtractors();
        }
    }
}
