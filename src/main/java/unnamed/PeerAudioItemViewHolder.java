package unnamed;

import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.io.File;

import mobi.skred.app.R;

import org.evroren.twinme.utils.AudioTrackView;

/**
 * A row of a conversation that plays an audio message of the peer: its views, the player while it
 * plays, and the position that a drag on the track seeks to.
 */
public class PeerAudioItemViewHolder extends PhotoViewHolder {
    public final ConversationItemBase activity;
    public final View contentView;
    public final AudioTrackView audioTrackView;
    // The time of the message: its length, then the time left while it plays.
    public final TextView durationView;
    public final TextView timeView;
    // The play button, the pause button, and the track that shows while it plays (its progress).
    public final View loadingView;
    public final View playView;
    public final View stopView;
    public final View progressView;
    // The player while it plays, and the text of the whole duration.
    public ExoPlayer player;
    public String defaultText;
    public CountDownTimer timer;
    public AppAudioManager audioMonitor;
    public PlaybackItem playbackItem;
    // Whether a finger drags the track, the part of the track dragged to, and the positions.
    public boolean trackingTouch;
    public float seekRatio;
    public long positionMs;
    public long position;

    public PeerAudioItemViewHolder(ConversationItemBase activity, View view) {
        super(activity, view);

        this.activity = activity;
        contentView = view;
        ((LinearLayout) view).setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        audioTrackView = view.findViewById(R.id.base_item_activity_audio_item_track_view);
        stopView = progressView = audioTrackView;
        durationView = timeView = view.findViewById(R.id.base_item_activity_audio_item_time_view);
        loadingView = view.findViewById(R.id.base_item_activity_audio_item_play_view);
        playView = view.findViewById(R.id.base_item_activity_audio_item_pause_view);
        loadingView.setOnClickListener(clicked -> play());
        playView.setOnClickListener(clicked -> stop());
        audioTrackView.setOnTouchListener(new OnTouchDispatcher(this, (byte) 5));
    }

    @Override
    public void bind(ConversationItem item) {
        super.bind(item);

        playbackItem = new PlaybackItem(((PeerAudioItem) item).audioDescriptor);
        defaultText = ClipboardHelper.formatDuration(playbackItem.audioInfo.duration, "mm:ss");
        timeView.setText(defaultText);
        AudioItemViewHolder.loadWaveform(this, audioTrackView, playbackItem.audioInfo);
    }

    /** A row given back stops its player, and plays its next message from the start. */
    @Override
    public void reset() {
        stop();
        position = 0;
    }

    /** A player for the message's file: the player listener starts it once it is ready. */
    public void play() {
        if (player != null) {
            player.release();
        }
        player = new ExoPlayer.Builder(activity).build();
        player.addListener(new PeerAudioPlayerListener(this));
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(activity.getFilesDir(), item.getPath()))));
        player.prepare();
    }

    /** The player stops where it is, and the next play goes on from there. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (player != null) {
            refreshProgress();
            player.release();
            player = null;
        }
        playView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        stopView.setVisibility(View.GONE);
    }

    /** The message played, for the log. */
    public String describe() {
        return String.valueOf(item != null ? item.descriptorId : null);
    }

    public PlaybackItem getPlaybackItem() {
        return playbackItem;
    }

    /** Where the last playback stopped, in milliseconds. */
    public long getStartPosition() {
        return position;
    }

    /** Where the drag on the track asks to play from, in milliseconds. */
    public long getSeekPosition() {
        return (long) (seekRatio * playbackItem.audioInfo.duration * 1000L);
    }

    /** The track and the time left show the player's position, unless a finger drags the track. */
    public void refreshProgress() {
        if (player == null) {
            return;
        }
        positionMs = player.getCurrentPosition();
        position = positionMs;
        long duration = playbackItem.audioInfo.duration * 1000L;
        if (playbackItem.progressEnabled && duration > 0) {
            audioTrackView.setProgress((int) (audioTrackView.getWidth() * positionMs / duration));
            audioTrackView.invalidate();
            durationView.setText(ClipboardHelper.formatDuration(Math.max(0L, playbackItem.audioInfo.duration - positionMs / 1000), "mm:ss"));
        }
    }

    /** The progress is shown every tenth of a second until the message's end. */
    public void startProgress() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(Math.max(playbackItem.audioInfo.duration * 1000L - position, 0L), 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                refreshProgress();
            }

            @Override
            public void onFinish() {
                refreshProgress();
            }
        };
        timer.start();
    }
}
