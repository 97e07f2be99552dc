package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

/**
 * Passes a player's failure to the listener of the media it plays, on the main thread.
 */
public final class PlayerErrorListener implements Player.Listener {

    public final TransformerErrorListener owner;

    public PlayerErrorListener(TransformerErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        owner.handler.post(new DispatchTask2(this, error, (byte) 0));
    }
}
