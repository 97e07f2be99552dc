// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import android.content.Context;

import androidx.media3.common.GlObjectsProvider;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.image.BitmapFactoryImageDecoder;
import androidx.media3.exoplayer.image.ImageDecoder;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ExternalLoader;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.Map;

/** Plays a composition of edited media; keeps its positions, messages and error. */
public final class CompositionPlayer {
    public long contentPositionMs;
    public long bufferedPositionMs;
    public long totalBufferedDurationMs;
    public Exception error;
    public boolean released;
    public final Map<Integer, Object> messages = new HashMap<>();

    public static long t0(CompositionPlayer player) {
        return player.contentPositionMs;
    }

    public static long y0(CompositionPlayer player) {
        return player.bufferedPositionMs;
    }

    public static long x0(CompositionPlayer player) {
        return player.totalBufferedDurationMs;
    }

    public static void u0(CompositionPlayer player, Exception e) {
        if (player.error == null) {
            player.error = e;
        }
    }

    public static void q0(CompositionPlayer player) {
        player.released = true;
    }

    /** A message for the renderer of the given index: the last payload of each type is kept. */
    public static void v0(CompositionPlayer player, int rendererIndex, int messageType, Object payload) {
        player.messages.put(rendererIndex * 1000 + messageType, payload);
    }

    /** The clock of a player that was given none. */
    public static Clock s0() {
        return Clock.DEFAULT;
    }

    /** A composition player loads no external media. */
    public static ListenableFuture<?> z0(ExternalLoader.LoadRequest loadRequest) {
        return Futures.immediateFailedFuture(new UnsupportedOperationException("No external loading: " + loadRequest.uri));
    }

    /** Builds players: the suppliers of each part, given or made from a context. */
    public static final class Builder {
        public static ImageDecoder.Factory a(Context context) {
            return new BitmapFactoryImageDecoder.Factory(context);
        }

        public static AudioSink h(Context context) {
            return new DefaultAudioSink.Builder(context).build();
        }

        public static MediaSource.Factory f(Context context) {
            return new DefaultMediaSourceFactory(context);
        }

        public static ImageReaderAdapter.Factory i(ImageReaderAdapter.Factory factory) {
            return factory;
        }

        public static AudioSink b(AudioSink audioSink) {
            return audioSink;
        }

        public static GlObjectsProvider j(GlObjectsProvider glObjectsProvider) {
            return glObjectsProvider;
        }

        public static AudioMixer.Factory d(AudioMixer.Factory audioMixerFactory) {
            return audioMixerFactory;
        }

        public static ImageDecoder.Factory g(ImageDecoder.Factory imageDecoderFactory) {
            return imageDecoderFactory;
        }

        public static MediaSource.Factory c(MediaSource.Factory mediaSourceFactory) {
            return mediaSourceFactory;
        }
    }
}
