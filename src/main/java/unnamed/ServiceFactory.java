package unnamed;

import android.content.Context;

import androidx.media3.common.audio.AudioFocusManager;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.transformer.CompositionPlayer;

/**
 * kind selects one static factory, and each factory receives the same stored context. Kinds 0 to
 * 10 each have their own call, and any other value falls through to the default. Callers must cast
 * the result to match the kind they passed.
 */
public final class ServiceFactory implements ObjectSupplier {
    public final byte kind;
    public final Context context;

    public ServiceFactory(Context context, byte kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0 -> {
                return AudioFocusManager.b(context);
            }
            case 1 -> {
                return CompositionPlayer.Builder.a(context);
            }
            case 2 -> {
                return CompositionPlayer.Builder.h(context);
            }
            case 3 -> {
                return CompositionPlayer.Builder.f(context);
            }
            case 4 -> {
                return DefaultPreloadManager.Builder.a(context);
            }
            case 5 -> {
                return DefaultPreloadManager.Builder.d(context);
            }
            case 6 -> {
                return ExoPlayer.Builder.b(context);
            }
            case 7 -> {
                return ExoPlayer.Builder.e(context);
            }
            case 8 -> {
                return ExoPlayer.Builder.d(context);
            }
            case 9 -> {
                return ExoPlayer.Builder.u(context);
            }
            case 10 -> {
                return ExoPlayer.Builder.l(context);
            }
            default -> {
                return ExoPlayer.Builder.k(context);
            }
        }
    }
}
