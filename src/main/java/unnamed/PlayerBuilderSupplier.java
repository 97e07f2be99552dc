/*
 * Supplies an object built from one RenderersFactory. On each get, the kind byte chooses which
 * static method receives the factory. Kind 0 goes to DefaultPreloadManager.Builder, while kinds 1
 * to 3 and every other value go to ExoPlayer.Builder.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class PlayerBuilderSupplier implements ObjectSupplier {
    public final byte kind;
    public final RenderersFactory renderersFactory;

    public PlayerBuilderSupplier(RenderersFactory renderersFactory, byte b) {
        this.kind = b;
        this.renderersFactory = renderersFactory;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return DefaultPreloadManager.Builder.e(this.renderersFactory);
            case 1:
                return ExoPlayer.Builder.a(this.renderersFactory);
            case 2:
                return ExoPlayer.Builder.f(this.renderersFactory);
            case 3:
                return ExoPlayer.Builder.q(this.renderersFactory);
            // Any kind outside 0 to 3 falls through to this call rather than raising an error.
            default:
                return ExoPlayer.Builder.n(this.renderersFactory);
        }
    }
}
