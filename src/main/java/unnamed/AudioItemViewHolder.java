package unnamed;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.utils.AudioTrackView;

/**
 * A row of a conversation that plays an audio message: its views, the player while it plays, and
 * the position that a drag on the track seeks to.
 */
public class AudioItemViewHolder extends RecyclerView.ViewHolder {
    public View contentView;
    public AudioTrackView audioTrackView;
    public TextView durationView;
    public TextView timeView;
    public View progressView;
    public View playView;
    public View mediaTimeView;
    // The AudioItem shown, the player while it plays, and the text of the whole duration.
    public Object item;
    public ExoPlayer player;
    public String durationText;
    public CountDownTimer countDownTimer;
    // Whether a finger drags the track, the part of the track dragged to, and the positions.
    public boolean trackingTouch;
    public float seekRatio;
    public long positionMs;
    public long playbackPosition;

    public AudioItemViewHolder(View view) {
        super(view);
    }

    /** The duration of the audio message in milliseconds. */
    private long getDurationMs() {
        return ((AudioItem) item).audioInfo.duration * 1000L;
    }

    /** Where the drag on the track asks to play from, in milliseconds. */
    public long getSeekPosition() {
        return (long) (seekRatio * getDurationMs());
    }

    /** Where the last playback stopped, in milliseconds. */
    public long getLastPosition() {
        return playbackPosition;
    }

    /** The track shows the player's position, unless a finger drags it. */
    public void refreshProgress() {
        if (player == null) {
            return;
        }
        positionMs = player.getCurrentPosition();
        playbackPosition = positionMs;
        long duration = getDurationMs();
        if (!trackingTouch && duration > 0) {
            audioTrackView.setProgress((int) (audioTrackView.getWidth() * positionMs / duration));
            audioTrackView.invalidate();
        }
    }

    /** The progress is shown every tenth of a second until the message's end. */
    public void startProgressUpdates() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(Math.max(getDurationMs() - playbackPosition, 0L), 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                refreshProgress();
            }

            @Override
            public void onFinish() {
                refreshProgress();
            }
        };
        countDownTimer.start();
    }
}
