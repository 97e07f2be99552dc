/*
 * Drives an audio message's view holder from player callbacks. On the first ready state it
 * restores the saved position, starts an audio device monitor that it creates and caches on the
 * holder if needed, starts playback and progress updates, and shows the progress views. On the
 * ended state, and on error, it cancels the holder's countdown timer, releases and clears the
 * player and unregisters the monitor's device callback when it has one. Only the ended path also
 * resets the position, time text and views, and posts two runnables to the content view. All
 * shared state lives on the holder, which both teardown paths clear.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.List;

import org.webrtc.ThreadUtils;

/**
 * Player listener that updates an {@link AudioItemViewHolder} as playback starts, ends or fails.
 */
public final class AudioPlayerListener implements Player.Listener {

    public final AudioItemViewHolder viewHolder;
    /**
     * Becomes true on the first ready state and is never reset here, so later ready states, such
     * as the one that follows the seek below, do not repeat the setup.
     */
    public boolean playbackStarted;

    public AudioPlayerListener(AudioItemViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        this.playbackStarted = false;
    }

    /**
     * The empty callbacks ignore their events; only playback state changes and errors change the
     * holder.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioParams) {
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommand) {
    }

    @Override
    public void onCues(CueGroup cueGroup) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean mute) {
    }

    @Override
    public void onEvents(Player player, Player.Events events) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onLoadingChanged(boolean isLoaded) {
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPossitionMs) {

    }

    @Override
    public void onMediaItemTransition(MediaItem item, int reason) {

    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean isReady, int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameter) {

    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Both state branches toggle these three views, so they are read up front.
        View progressBar = this.viewHolder.progressView;
        View audioPlay = this.viewHolder.playView;
        View mediaTimeView = this.viewHolder.mediaTimeView;
        // A null player means the ended or error path already released it, so a late ready state
        // does nothing.
        if (Player.STATE_READY == state && !this.playbackStarted && this.viewHolder.player != null) {
            this.playbackStarted = true;

            long lastPosition = this.viewHolder.getLastPosition();
            // A saved position of 0 or less plays from the start without seeking.
            if (lastPosition > 0) {
                this.viewHolder.player.seekTo(lastPosition);
            }
            AppAudioManager audioDeviceMonitor = this.viewHolder.audioDeviceMonitor;
            // The monitor is made once and cached on the holder; teardown clears the field, so the
            // next start makes a new one.
            if (audioDeviceMonitor == null) {
                ConversationItemBase activity = this.viewHolder.activity;
                TwinmeContext serviceContext = activity.twinmeContext;
                audioDeviceMonitor = this.viewHolder.audioDeviceMonitor = new AppAudioManager(activity, serviceContext);
            }
            // The monitor's start listener is bound to this same holder, and it is started before
            // play is called.
            audioDeviceMonitor.start(new AudioItemStartListener(this.viewHolder));
            this.viewHolder.player.play();
            this.viewHolder.startProgressUpdates();
            // While playing, the play button is hidden and the progress bar and time are shown;
            // the ended branch swaps them back.
            audioPlay.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            mediaTimeView.setVisibility(View.VISIBLE);

        } else if (Player.STATE_ENDED == state) {
            View contentView = this.viewHolder.contentView;

            // Teardown goes timer, player, device monitor; each is stopped, then its field on the
            // holder is set to null.
            CountDownTimer countDownTimer = this.viewHolder.countDownTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                this.viewHolder.countDownTimer = null;
            }
            ExoPlayer player = this.viewHolder.player;
            if (player != null) {
                player.release();
                this.viewHolder.player = null;
            }
            AppAudioManager audioDeviceMonitor = this.viewHolder.audioDeviceMonitor;
            if (audioDeviceMonitor != null) {
                // WebRTC's ThreadUtils.checkIsOnMainThread throws if the caller is not on the main
                // thread, so device unregistration only proceeds there.
                ThreadUtils.checkIsOnMainThread();
                AudioDeviceCallback deviceCallback = audioDeviceMonitor.deviceCallback;
                // Unregistration needs both the callback and the audio manager; if either is
                // missing the monitor's fields stay as they are, but the holder still drops the
                // monitor below.
                if (deviceCallback != null) {
                    AudioManager audioManager = audioDeviceMonitor.audioManager;
                    if (audioManager != null) {
                        audioManager.unregisterAudioDeviceCallback(deviceCallback);
                        audioDeviceMonitor.deviceCallback = null;
                        audioDeviceMonitor.clearDevices();
                        audioDeviceMonitor.listener = null;
                    }
                }
                this.viewHolder.audioDeviceMonitor = null;
            }
            // Position goes back to 0 and the time view shows the full duration text.
            this.viewHolder.playbackPosition = 0;
            this.viewHolder.timeView.setText(this.viewHolder.durationText);
            progressBar.setVisibility(View.INVISIBLE);
            audioPlay.setVisibility(View.VISIBLE);
            mediaTimeView.setVisibility(View.GONE);

            // The panel offset is 416 units scaled by Theme.scale.
            final float smallAudioPlayerSize = Theme.scale * 416.0F;
            // Posting runs the offset change after the current message on the view's queue; with
            // Theme.scale 1.5 the offset is 624.
            contentView.post(new PanelOffsetRunnable(this.viewHolder, smallAudioPlayerSize, (byte) 0));
            // The hide runnable, kind 16, runs 500 ms later, after the offset runnable posted just
            // above.
            contentView.postDelayed(new DelayedHideRunnable(this.viewHolder, (byte) 16), 500);
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The exception is passed as the throwable, so the log keeps its stack trace next to the
        // item.
        Log.e("AudioItemViewHolder", "onPlayerError, item=" + this.viewHolder.item, error);

        // An error tears down the countdown timer, the player and the device monitor just as the
        // ended branch does. It does not reset the views.
        CountDownTimer countDownTimer = this.viewHolder.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.viewHolder.countDownTimer = null;
        }
        ExoPlayer player = this.viewHolder.player;
        if (player != null) {
            player.release();
            this.viewHolder.player = null;
        }
        // The same main-thread check and guarded unregistration as the ended branch; the holder's
        // monitor field is cleared even when no callback was registered.
        AppAudioManager audioDeviceMonitor = this.viewHolder.audioDeviceMonitor;
        if (audioDeviceMonitor != null) {
            ThreadUtils.checkIsOnMainThread();
            AudioDeviceCallback deviceCallback = audioDeviceMonitor.deviceCallback;
            if (deviceCallback != null) {
                AudioManager audioManager = audioDeviceMonitor.audioManager;
                if (audioManager != null) {
                    audioManager.unregisterAudioDeviceCallback(deviceCallback);
                    audioDeviceMonitor.deviceCallback = null;
                    audioDeviceMonitor.clearDevices();
                    audioDeviceMonitor.listener = null;
                }
            }
            this.viewHolder.audioDeviceMonitor = null;
        }
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {

    }

    @Override
    public void onPlayerStateChanged(boolean isPlaying, int playbackState) {
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition,
                                        Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrement) {

    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrement) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTrackSelectionParametersChanged(
            TrackSelectionParameters trackSelectionParameters) {
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {

    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onCues(List<Cue> cues) {

    }
}
