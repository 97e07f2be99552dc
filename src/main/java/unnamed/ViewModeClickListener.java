/*
 * Click handler for a video preview holder. Mode 0 toggles the control view between visible and
 * invisible. Any other mode plays or pauses the holder's MediaPlayer and swaps the play/pause
 * icon. Starting playback also refreshes the stored duration and position and their mm:ss labels,
 * seeks to that position and schedules the holder's progress runnable.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import mobi.skred.app.R;

public final class ViewModeClickListener implements View.OnClickListener {
    public final byte mode;
    public final VideoPreviewHolder owner;

    public ViewModeClickListener(VideoPreviewHolder owner, byte mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ImageView playerImage;
        switch (mode) {
            case 0: {
                final View controlView = owner.controlView;
                final int visibility = controlView.getVisibility();
                /*
                 * Toggle the control view visibility.
                 */
                if (visibility == View.VISIBLE) {
                    controlView.setVisibility(View.INVISIBLE);

                } else {
                    controlView.setVisibility(View.VISIBLE);
                }
                break;
            }

            default: {
                playerImage = owner.playPauseImage;

                // Clicks are ignored until a player exists and is prepared, because start and
                // pause are invalid on an unprepared MediaPlayer.
                if (owner.mediaPlayer != null && owner.isPrepared) {

                    final MediaPlayer player = owner.mediaPlayer;
                    if (player.isPlaying()) {
                        // pause the player
                        player.pause();
                        playerImage.setImageResource(R.drawable.audio_item_player_play);
                        owner.isPlaying = false;
                    } else {
                        // start the player
                        player.start();
                        playerImage.setImageResource(R.drawable.audio_item_player_pause);

                        owner.duration = owner.mediaPlayer.getDuration();
                        owner.position = owner.mediaPlayer.getCurrentPosition();
                        // Milliseconds are truncated to whole seconds. For example, 125900 ms
                        // becomes 125.
                        final int duration = (int) (owner.duration / 1000D);
                        owner.durationView.setText(ClipboardHelper.formatTime(duration, "mm:ss"));
                        owner.mediaPlayer.seekTo((int) owner.position);
                        owner.isPlaying = true;

                        final int position = (int) (owner.position / 1000D);
                        owner.counterView.setText(ClipboardHelper.formatTime(position, "mm:ss"));
                        // The first progress update waits half the position in seconds, divided by
                        // the scaled value for 80, and the result is truncated to a long. At
                        // position 0 the delay is 0, so the runnable is posted at once.
                        final long delay = (long) (position * 0.5f / DrawableUtils.scaledValue(Theme.metrics, 80f, 2f, Theme.scale));

                        owner.handler.postDelayed(owner.progressRunnable, delay);
                    }
                }
            }
        }
    }
}
