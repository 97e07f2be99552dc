package unnamed;

import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.io.File;

import mobi.skred.app.R;

import org.evroren.twinme.utils.AudioTrackView;

/**
 * A row of a conversation that plays an audio message of ours: its views, the player while it
 * plays, and the position that a drag on the track seeks to.
 */
public class AudioItemViewHolder extends PhotoViewHolder {
    public final ConversationItemBase activity;
    public final View contentView;
    public final AudioTrackView audioTrackView;
    // The time of the message: its length, then the time left while it plays.
    public final TextView durationView;
    public final TextView timeView;
    // The pause button, the play button, and the track that shows while it plays.
    public final View progressView;
    public final View playView;
    public final View mediaTimeView;
    // The player while it plays, and the text of the whole duration.
    public ExoPlayer player;
    public String durationText;
    public CountDownTimer countDownTimer;
    public AppAudioManager audioDeviceMonitor;
    // Whether a finger drags the track, the part of the track dragged to, and the positions.
    public boolean trackingTouch;
    public float seekRatio;
    public long positionMs;
    public long playbackPosition;

    public AudioItemViewHolder(ConversationItemBase activity, View view) {
        super(activity, view);

        this.activity = activity;
        contentView = view;
        audioTrackView = view.findViewById(R.id.base_item_activity_audio_item_track_view);
        mediaTimeView = audioTrackView;
        durationView = timeView = view.findViewById(R.id.base_item_activity_audio_item_time_view);
        playView = view.findViewById(R.id.base_item_activity_audio_item_play_view);
        progressView = view.findViewById(R.id.base_item_activity_audio_item_pause_view);
        playView.setOnClickListener(clicked -> play());
        progressView.setOnClickListener(clicked -> stop());
        audioTrackView.setOnTouchListener(new OnTouchDispatcher(this, (byte) 0));
    }

    @Override
    public void bind(ConversationItem item) {
        super.bind(item);

        durationText = ClipboardHelper.formatDuration(((AudioItem) item).audioInfo.duration, "mm:ss");
        timeView.setText(durationText);
        loadWaveform(this, audioTrackView, ((AudioItem) item).audioInfo);
    }

    /**
     * The track shows the waveform of the message's file, a hundred samples read beside it or
     * extracted there on the track's executor, if the row still shows that message.
     */
    public static void loadWaveform(PhotoViewHolder holder, AudioTrackView trackView, AudioDescriptor descriptor) {
        DiskCacheLoader loader = new DiskCacheLoader(holder.item, descriptor, 100);
        AudioTrackView.executor.execute(() -> {
            if (loader.load(holder.listener, holder.listener.twinmeContext) != null) {
                AudioTrackView.mainHandler.post(() -> {
                    if (holder.item == loader.value && loader.cachedEntry.waveform != null) {
                        trackView.setWaveform(loader.cachedEntry, Theme.greyColor, Theme.mainColor);
                    }
                });
            }
        });
    }

    /** A row given back stops its player, and plays its next message from the start. */
    @Override
    public void reset() {
        stop();
        playbackPosition = 0;
    }

    /** A player for the message's file: the player listener starts it once it is ready. */
    public void play() {
        if (player != null) {
            player.release();
        }
        player = new ExoPlayer.Builder(activity).build();
        player.addListener(new AudioPlayerListener(this));
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(activity.getFilesDir(), item.getPath()))));
        player.prepare();
    }

    /** The player stops where it is, and the next play goes on from there. */
    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (player != null) {
            refreshProgress();
            player.release();
            player = null;
        }
        progressView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.VISIBLE);
        mediaTimeView.setVisibility(View.GONE);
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

    /** The track and the time left show the player's position, unless a finger drags the track. */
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
            durationView.setText(ClipboardHelper.formatDuration(((AudioItem) item).getRemainingSeconds(positionMs), "mm:ss"));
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
