/*
 * Seek-bar listener for two media screens, chosen by kind. Kind 0 drives a VideoViewHolder player
 * and a FullscreenMediaActivity; other kinds drive a VideoPreviewHolder media player and a
 * PreviewFileActivity. Starting a drag clears an activity flag and releasing it sets the flag
 * again, while each user move seeks the player and refreshes the counter text.
 */
package unnamed;

import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;

public final class MediaSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Field kind.
     */
    public final byte kind;

    /**
     * Field holder.
     */
    public final RecyclerView.ViewHolder holder;

    /**
     * Field activity.
     */
    public final BaseCallActivity activity;

    public MediaSeekListener(RecyclerView.ViewHolder holder, BaseCallActivity activity, byte kind) {

        this.kind = kind;

        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (kind) {
            case 0:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Only user moves seek; programmatic progress updates, or a missing player, leave
                // playback alone.
                if (fromUser && videoViewHolder.player != null) {
                    // Progress counts seconds while seekTo takes milliseconds, so progress 42
                    // seeks to 42 000 ms.
                    videoViewHolder.player.seekTo(progress * 1000);
                    videoViewHolder.currentPosition = videoViewHolder.player.getCurrentPosition();
                    // The position read back from the player is converted to whole seconds before
                    // formatting; for example, 42 350 ms gives 42.
                    videoViewHolder.counterView.setText(ClipboardHelper.formatDuration((int) (videoViewHolder.currentPosition / 1000.0), "mm:ss"));
                }
                break;
            default:
                VideoPreviewHolder previewHolder = (VideoPreviewHolder) holder;
                if (fromUser && previewHolder.mediaPlayer != null) {
                    // Same seek and counter update as kind 0, on the preview holder's media
                    // player.
                    previewHolder.mediaPlayer.seekTo(progress * 1000);
                    previewHolder.position = previewHolder.mediaPlayer.getCurrentPosition();
                    previewHolder.counterView.setText(ClipboardHelper.formatDuration((int) (previewHolder.position / 1000.0), "mm:ss"));
                }
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        switch (kind) {
            case 0:

                FullscreenMediaActivity fullscreenMediaActivity = (FullscreenMediaActivity) this.activity;
                // Cleared here and set again in onStopTrackingTouch, so the two callbacks must
                // stay paired.
                fullscreenMediaActivity.controlsVisible = false;

                break;
            default:

                PreviewFileActivity previewFileActivity = (PreviewFileActivity) this.activity;
                // Scrolling stays disabled for the length of the drag and is enabled again on
                // release.
                previewFileActivity.scrollEnabled = false;

                break;
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        switch (kind) {
            case 0:

                FullscreenMediaActivity fullscreenMediaActivity = (FullscreenMediaActivity) this.activity;
                fullscreenMediaActivity.controlsVisible = true;

                break;
            default:

                PreviewFileActivity previewFileActivity = (PreviewFileActivity) this.activity;
                previewFileActivity.scrollEnabled = true;

                break;
        }

    }
}
