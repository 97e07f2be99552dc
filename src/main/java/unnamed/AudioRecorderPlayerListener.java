/*
 * Receives media3 player events for a playback controller and acts on only two of them; every
 * other callback is empty. When playback reaches the ended state, it posts a ViewRunnable with tag
 * 0x2 to the recorder's handler, so the voice message view is updated on that handler's thread. On
 * a player error, it logs the error, hands an ErrorRunnable to the recorder's executor if that
 * executor is not shut down, and then stops playback through the controller. The recorder is
 * reached through owner.owner, so the controller's owner must be set before any event arrives.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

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

import org.evroren.twinme.ui.conversationActivity.VoiceRecorderMessageView;

/**
 * Listener for ExoPlayer playback state.
 */
public final class AudioRecorderPlayerListener implements Player.Listener {
    /**
     * The controller this listener reports to; its owner field leads to the recorder that holds
     * the handler, the message view and the executor.
     */
    public final PlaybackController owner;

    public AudioRecorderPlayerListener(PlaybackController outer) {
        owner = outer;
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {}

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {}

    @Override
    public void onAvailableCommandsChanged(Player.Commands commandFlags) {}

    @Override
    public void onCues(CueGroup cueGroup) {}

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {}

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {}

    @Override
    public void onEvents(Player player, Player.Events flag) {}

    @Override
    public void onIsLoadingChanged(boolean isLoading) {}

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {}

    @Override
    public void onLoadingChanged(boolean isLoading) {}

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {}

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {}

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}

    @Override
    public void onMetadata(Metadata metadata) {}

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public void onPlaybackStateChanged(int state) {
        // STATE_ENDED is reached after the whole media sequence has played, not after each
        // segment.
        if (state == Player.STATE_ENDED) {  // Entire playlist finished
            Log.i("AudioRecorder", "All segments finished playing.");

            // UI update for completion
            final AudioRecorderPlayer recorder = this.owner.owner;
            // The view update is posted to the recorder's handler, so it runs on that handler's
            // thread rather than inside the player callback.
            final Handler handler = recorder.handler;
            final VoiceRecorderMessageView view = recorder.messageView;
            // 0x2 is the ViewRunnable tag this listener uses for the end of playback.
            handler.post(new ViewRunnable(view, (byte) 0x2));
        } else if (state == Player.STATE_BUFFERING) {
            Log.d("AudioRecorder", "Playback buffering...");
        } else if (state == Player.STATE_READY) {
            Log.d("AudioRecorder", "Playback ready.");
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}

    @Override
    public void onPlayerError(PlaybackException error) {
        Log.e("AudioRecorder", "ExoPlayer error during playback", error);

        // Report the error unless the executor is shut down
        final AudioRecorderPlayer recorder = this.owner.owner;
        // Submitting to a shut-down executor would throw RejectedExecutionException, so the error
        // report is skipped in that case.
        if (! recorder.executor.isShutdown())
            recorder.executor.execute(new ErrorRunnable(this, error, (byte) 0));

        // Playback is stopped whether or not the error report was queued.
        this.owner.stopPlayback();
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {}

    /**
     * Empty, because state changes are handled in onPlaybackStateChanged instead.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {}

    @Override
    public void onPositionDiscontinuity(int reason) {}

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

    @Override
    public void onRenderedFirstFrame() {}

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {}

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}

    @Override
    public void onSurfaceSizeChanged(int width, int height) {}

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {}

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}

    @Override
    public void onTracksChanged(Tracks tracks) {}

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {}

    @Override
    public void onVolumeChanged(float volume) {}

    @Override
    public void onCues(List list) {}
}
