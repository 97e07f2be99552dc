package unnamed;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/** Task a PlayerListener posts on its handler; the mode selects what it does with the player. */
public final class TickRunnable implements Runnable {

    public final PlayerListener listener;
    public final byte mode;

    public TickRunnable(PlayerListener listener, byte mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void run() {
        final ExoPlayer player = listener.player;
        switch (mode) {
            case 0:
                // The delay of an update has passed: playback resumes.
                if (player != null) {
                    player.play();
                }
                break;
            case 1:
                // Samples the position, which posts the next tick.
                listener.updatePosition();
                break;
            case 2:
                // First run after construction: the player reads the stream through its loader.
                if (player != null) {
                    player.setMediaSource(new ProgressiveMediaSource.Factory(() -> listener.mediaSource)
                            .createMediaSource(MediaItem.fromUri(Uri.EMPTY)));
                    player.prepare();
                    player.setPlayWhenReady(true);
                    listener.updatePosition();
                }
                break;
            default:
                // A check fell due: playback waits for the next update.
                if (player != null) {
                    player.pause();
                }
                break;
        }
    }
}
