/*
 * Reacts to playback events from a media3 player on behalf of one AppAudioManager, whose fields it
 * reads and writes directly. When playback fails, onPlayerError reads the manager's ringtoneType
 * and clears it. If the type maps to the audio-call or video-call case, it replays that type from
 * the bundled raw sound through the manager's playRingtone. Otherwise it stops the media session's
 * player and empties its items. On the ready state it reads the manager's playbackCallback, and it
 * ignores every other event.
 */
package unnamed;

import android.net.Uri;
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
import androidx.media3.session.MediaSession;

import java.util.List;

/**
 * Player listener for the audio monitor. Only playback errors change any state; the other
 * callbacks do nothing.
 */
public final class RingtonePlayerListener implements Player.Listener {

    /**
     * Shared with the audio manager: onPlayerError reads and resets its ringtoneType and uses its
     * mediaSession, context and playRingtone, so changes to those fields change what happens on an
     * error.
     */
    public final AppAudioManager monitor;

    /**
     * Binds this listener to a single manager; every state change this class makes happens in that
     * manager's fields.
     */
    public RingtonePlayerListener(AppAudioManager audioDeviceMonitor2) {
        this.monitor = audioDeviceMonitor2;
    }

    /**
     * Ignored, as are all the empty callbacks below; only the playback-state and player-error
     * callbacks have bodies.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAudioSessionIdChanged(int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAvailableCommandsChanged(Player.Commands commands) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onCues(List list) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onCues(CueGroup cueGroup) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsLoadingChanged(boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onLoadingChanged(boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMaxSeekToPreviousPositionChanged(long j) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMediaItemTransition(MediaItem mediaItem, int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMetadata(Metadata metadata) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayWhenReadyChanged(boolean z, int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int state) {
        // 3 is Player.STATE_READY.
        if (state == 3) {
            PlaybackCallback playbackCallback = this.monitor.playbackCallback;
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    /**
     * On a playback error, a set ringtone type is cleared and one fallback to the bundled ringtone
     * is attempted. With no ringtone, or a type with no bundled sound, the session's player is
     * stopped and emptied.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException playbackException) {
        // The raw resource id of the bundled fallback sound; it is only assigned on the two paths
        // that go on to call playRingtone.
        int ringtone;
        Log.e("TwinmeAudioManager", "onPlayerError", playbackException);
        AppAudioManager audioDeviceMonitor2 = this.monitor;
        // A ringtoneType of 0 means no ringtone is set; that case skips the fallback and goes to
        // the stop-and-clear code at the end.
        int type = audioDeviceMonitor2.ringtoneType;
        if (type != 0) {
            // Reset to 0 before the fallback starts; playRingtone receives the saved type.
            audioDeviceMonitor2.ringtoneType = 0;
            // The type's index picks the branch: index 0 selects the audio-call sound and index 1
            // the video-call sound. Any other index, say 2, gets no fallback; the player is
            // stopped and emptied instead.
            int index = DrawableUtils.ordinalOf(type);
            if (index != 0) {
                if (index != 1) {
                    // With no session there is nothing to stop, and the method still returns with
                    // ringtoneType already 0.
                    MediaSession mediaSession = audioDeviceMonitor2.mediaSession;
                    if (mediaSession != null) {
                        // Stopping halts the failed playback, and clearing the items keeps a later
                        // prepare from loading the failing item again.
                        mediaSession.getPlayer().stop();
                        mediaSession.getPlayer().clearMediaItems();
                    }
                    return;
                }
                ringtone = mobi.skred.app.R.raw.video_call_ringtone;
            } else {
                ringtone = mobi.skred.app.R.raw.audio_call_ringtone;
            }
            // Fall back to the bundled ringtone after a playback failure.
            audioDeviceMonitor2.playRingtone(type, Uri.parse("android.resource://" + audioDeviceMonitor2.context.getPackageName() + "/" + ringtone), true);
            // Returning here keeps the stop-and-clear code below from running on the player once
            // the fallback has been handed to playRingtone.
            return;
        }
        // No ringtone was set: stop and clear so the player is left with no items.
        MediaSession mediaSession = audioDeviceMonitor2.mediaSession;
        // A null session means the player was never set up or is gone, so there is nothing to stop
        // or clear.
        if (mediaSession != null) {
            mediaSession.getPlayer().stop();
            mediaSession.getPlayer().clearMediaItems();
        }
    }

    /**
     * Left empty so each failure is handled once, in onPlayerError; media3 also calls this method
     * with null when an error is cleared.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerStateChanged(boolean z, int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPositionDiscontinuity(int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPositionDiscontinuity(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onRenderedFirstFrame() {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onRepeatModeChanged(int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSeekBackIncrementChanged(long j) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSeekForwardIncrementChanged(long j) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTimelineChanged(Timeline timeline, int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTracksChanged(Tracks tracks) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    /**
     * Volume changes, like the other empty callbacks, leave the manager's state as it is.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onVolumeChanged(float f) {
    }
}
