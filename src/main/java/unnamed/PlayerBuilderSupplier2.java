/*
 * Supplies a player builder made from the stored MediaSource.Factory; kind chooses which of five
 * static calls on CompositionPlayer.Builder or ExoPlayer.Builder is used.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.transformer.CompositionPlayer;

public final class PlayerBuilderSupplier2 implements ObjectSupplier {

    public final byte kind;

    public final MediaSource.Factory factory;

    public PlayerBuilderSupplier2(MediaSource.Factory factory, byte kind) {
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public final Object get() {
        // Kind 0 uses CompositionPlayer.Builder; kinds 1 to 3 each use a different
        // ExoPlayer.Builder call, and every other value, including negatives, shares the default.
        switch (kind) {
            case 0:
                return CompositionPlayer.Builder.c(factory);
            case 1:
                return ExoPlayer.Builder.j(factory);
            case 2:
                return ExoPlayer.Builder.p(factory);
            case 3:
                return ExoPlayer.Builder.c(factory);
            default:
                return ExoPlayer.Builder.h(factory);
        }
    }
}
