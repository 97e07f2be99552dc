/*
 * Reads one position value from a media3 Player, picked by kind, each time SimpleBasePlayer asks
 * for it, so the value is live rather than stored.
 */
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;

public final class PlayerPositionSupplier implements SimpleBasePlayer.PositionSupplier {

    public final byte kind;
    public final Player player;


    public PlayerPositionSupplier(Player player, byte kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final long get() {
        byte kind = this.kind;
        Player player = this.player;
        long position;
        // Kinds 0 to 3 pick the current, buffered, content and content-buffered positions. Any
        // other value gives the total buffered duration, which is a length rather than a point in
        // the media.
        switch(kind) {
            case 0:
                position = player.getCurrentPosition();
                break;
            case 1:
                position = player.getBufferedPosition();
                break;
            case 2:
                position = player.getContentPosition();
                break;
            case 3:
                position = player.getContentBufferedPosition();
                break;
            default:
                position = player.getTotalBufferedDuration();
        }

        return position;
    }
}
