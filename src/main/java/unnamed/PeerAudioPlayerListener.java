/*
 * Drives an audio item's playback views from player events. When the player first becomes ready,
 * it seeks to the saved position, attaches an audio device monitor, starts playback and progress,
 * and swaps the loading view for the play and stop views. When playback ends or fails, the timer,
 * player and monitor are released and their holder fields nulled. Only the ended path also resets
 * position, text, view visibility and the progress panel. All state lives in the shared
 * PeerAudioItemViewHolder, and the listener keeps just one flag so the start work runs once.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioManager;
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
import androidx.media3.common.text.CueGroup;

import java.util.List;

import org.webrtc.ThreadUtils;

public final class PeerAudioPlayerListener implements Player.Listener {

    public final PeerAudioItemViewHolder holder;
    /**
     * Set on the first STATE_READY, so later READY transitions after seeks or rebuffering do not
     * seek, add a monitor listener or call play again.
     */
    public boolean playbackStarted;

    public PeerAudioPlayerListener(PeerAudioItemViewHolder holder) {

        this.holder = holder;
        this.playbackStarted = false;
    }

    /**
     * The empty overrides ignore every other player event; only playback state changes and errors
     * act.
     */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {

        final View stopView = holder.stopView;
        final View playView = holder.playView;
        final View loadingView = holder.loadingView;

        // A live holder.player is required because a state event can arrive after the player was
        // released and nulled.
        if (Player.STATE_READY == playbackState && !playbackStarted && holder.player != null) {
            playbackStarted = true;

            // Only a positive saved position triggers a seek; 0 starts from the beginning.
            final long position = holder.getStartPosition();
            if (position > 0) {
                holder.player.seekTo(position);
            }

            // The monitor is created lazily and reused; playbackStarted limits adding the
            // CallbackDispatcher2 listener to once per listener instance.
            if (holder.audioMonitor == null) {
                holder.audioMonitor = new AppAudioManager(holder.activity, holder.activity.twinmeContext);
            }
            holder.audioMonitor.addListener(new CallbackDispatcher2(holder, (byte) 9));

            // Start the progress only when player is ready.
            holder.player.play();
            holder.startProgress();

            loadingView.setVisibility(View.INVISIBLE);
            playView.setVisibility(View.VISIBLE);
            stopView.setVisibility(View.VISIBLE);

        } else if (Player.STATE_ENDED == playbackState) {
            // Each resource is nulled right after release, so a later onPlayerError or state event
            // skips it instead of releasing it twice.
            final View progressView = holder.progressView;

            if (holder.timer != null) {
                holder.timer.cancel();
                holder.timer = null;
            }
            if (holder.player != null) {
                holder.player.release();
                holder.player = null;
            }
            if (holder.audioMonitor != null) {
                releaseAudioMonitor(holder.audioMonitor);

                holder.audioMonitor = null;
            }

            // Position and the time text go back to their defaults so the item shows as not
            // started.
            holder.position = 0;
            holder.timeView.setText(holder.defaultText);
            playView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            stopView.setVisibility(View.GONE);

            // Width is 208 * 2 * density, e.g. 832 px at density 2.0 and 416 px at 1.0, handed to
            // PanelOffsetRunnable.
            final float viewWidth = 208 * 2.0f * Theme.density;
            progressView.post(new PanelOffsetRunnable(holder, viewWidth, (byte) 2));
            // The layout task is delayed 500 ms, so it runs after the offset runnable posted just
            // before it.
            progressView.postDelayed(new DelayedLayoutTask(holder, (byte) 7), 500);
        }
    }

    // Unregisters the audio device callback of the monitor, if one is registered.
    private static void releaseAudioMonitor(AppAudioManager audioMonitor) {
        // Throws unless on the main thread, so both callers must run there.
        ThreadUtils.checkIsOnMainThread();
        final AudioDeviceCallback deviceCallback = audioMonitor.deviceCallback;
        // Work is done only when both the callback and the AudioManager exist. The callback is
        // cleared, the device list refreshed and then the selected device cleared, in that order.
        if (deviceCallback != null) {
            final AudioManager audioManager = audioMonitor.audioManager;
            if (audioManager != null) {
                audioManager.unregisterAudioDeviceCallback(deviceCallback);
                audioMonitor.deviceCallback = null;
                audioMonitor.refreshDevices();
                audioMonitor.selectedDevice = null;
            }
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onCues(CueGroup cueGroup) {
    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void onCues(List cues) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // An error releases the same resources as STATE_ENDED but leaves the views, position and
        // text as they were.
        Log.e("PeerAudioItemViewHolder", "onPlayerError, item=" + holder.describe(), error);

        if (holder.timer != null) {
            holder.timer.cancel();
            holder.timer = null;
        }
        if (holder.player != null) {
            holder.player.release();
            holder.player = null;
        }
        if (holder.audioMonitor != null) {
            releaseAudioMonitor(holder.audioMonitor);

            holder.audioMonitor = null;
        }
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
    }

}
