/*
 * Adapter that lets a CompositionPlayer act both as a position supplier and as a listener for a
 * hardware-buffer frame reader. The kind byte picks which of three player accessors get() returns:
 * 0 and 1 each pick a fixed one, and any other value picks the third. Errors are handed to the
 * player unchanged.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.transformer.CompositionPlayer;
import androidx.media3.transformer.HardwareBufferFrameReader;

public final class CompositionPlayerBridge implements SimpleBasePlayer.PositionSupplier, HardwareBufferFrameReader.Listener
{
    public final byte kind;
    public final CompositionPlayer player;
    
    public CompositionPlayerBridge(final CompositionPlayer player, final byte kind) {
        this.kind = kind;
        this.player = player;
    }
    
    @Override
    public long get() {
        switch (this.kind) {
            case 0: {
                return CompositionPlayer.t0(this.player);
            }
            case 1: {
                return CompositionPlayer.y0(this.player);
            }
            default: {
                return CompositionPlayer.x0(this.player);
            }
        }
    }
    
    @Override
    public void onError(final Exception ex) {
        CompositionPlayer.u0(this.player, ex);
    }
}
