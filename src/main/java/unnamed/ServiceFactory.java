package unnamed;

import android.content.Context;
import android.media.AudioManager;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.transformer.CompositionPlayer;

/**
 * kind selects one static factory, and each factory receives the same stored context. Kinds 0 to
 * 10 each have their own call, and any other value falls through to the default. Callers must cast
 * the result to match the kind they passed. The player builders' defaults are made through their
 * public constructors.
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
                return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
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
                return DefaultBandwidthMeter.getSingletonInstance(context);
            }
            case 5 -> {
                return new DefaultRenderersFactory(context);
            }
            case 6 -> {
                return new DefaultRenderersFactory(context);
            }
            case 7 -> {
                return new DefaultMediaSourceFactory(context, new DefaultExtractorsFactory());
            }
            case 8 -> {
                return new DefaultMediaSourceFactory(context, new DefaultExtractorsFactory());
            }
            case 9 -> {
                return new DefaultRenderersFactory(context);
            }
            case 10 -> {
                return new DefaultTrackSelector(context);
            }
            default -> {
                return DefaultBandwidthMeter.getSingletonInstance(context);
            }
        }
    }
}
