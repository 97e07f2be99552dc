/*
 * Wraps an ExoPlayer for a call's media stream and turns its state changes into numbered events.
 * The constructor builds the player with a small buffer and posts a first tick. After that,
 * player, ready, updatePending and the saved position are shared between player callbacks and
 * tasks posted on the connection's main handler, and are guarded by synchronized(this).
 * reportEvent sends each event as a TimedRecord to statsSink when there is one, or else maps it to
 * a state on fallbackSink's service. The player is dropped and handed to a posted task either by
 * release or when playback ends.
 */
package unnamed;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.upstream.DefaultAllocator;

import java.util.List;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.utils.MediaMetaData;

public final class PlayerListener implements Player.Listener {

    /**
     * Delay in ms before the next tick is posted after each position sample in updatePosition.
     */
    private static final long TIMEOUT_MS = 5000L;

    /**
     * Compared with the creationTime of each incoming record and written into every outgoing one.
     */
    public final long ownerId;
    @NonNull
    public final CallSession2 connection;
    public final boolean videoEnabled;

    // Remember the playback position.
    public long savedPositionMs;
    public long savedPositionTimeMs;

    public final Handler handler;
    @Nullable
    public volatile ExoPlayer player; // Protected with synchronized(this)
    public MediaMetaData mediaMetaData;
    /**
     * Set on the first STATE_READY and cleared at the end of playback or on release; scheduleCheck
     * only marks and scheduleUpdate does nothing while it is false.
     */
    public boolean ready; // Protected with synchronized(this)
    /**
     * Marks a check that was asked for but not yet consumed by scheduleUpdate.
     */
    public boolean updatePending; // Protected with synchronized(this)
    public final TickRunnable tickTask = new TickRunnable(this, (byte) 1);

    @NonNull
    public final MediaSourceLoader mediaSource;
    @Nullable
    public final CallDataHolder statsSink;
    @Nullable
    public final Streamer fallbackSink;

    public PlayerListener(long ownerId, boolean videoEnabled, @NonNull CallSession2 connection, @Nullable CallDataHolder statsSink,
                          @Nullable Streamer fallbackSink) {
        this.handler = connection.mainHandler;
        // this is handed to the loader before ownerId and the fields below are assigned.
        this.mediaSource = new MediaSourceLoader(ownerId, connection, statsSink, fallbackSink, this);
        this.ownerId = ownerId;
        this.connection = connection;
        this.videoEnabled = videoEnabled;
        this.ready = false;
        this.updatePending = false;
        this.statsSink = statsSink;
        this.fallbackSink = fallbackSink;

        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        builder.setAllocator(new DefaultAllocator(true, 64 * 1024));
        // Buffer limits: 1000 ms minimum, 1500 ms maximum, and 1000 ms needed before playback
        // starts and after a rebuffer, so the player holds little data ahead of the playhead.
        builder.setBufferDurationsMs(1000, 1500, 1000, 1000);

        final ExoPlayer lplayer = new ExoPlayer.Builder(connection.callService)
                .setLoadControl(builder.build())
                .build();
        lplayer.addListener(this);

        this.player = lplayer;
        // This task runs on the handler after the constructor has returned.
        handler.post(new TickRunnable(this, (byte) 2));
    }

    /**
     * notify reports event 17 first, while the player still exists. The player is taken and
     * cleared under the lock, so a second call, or an end of playback at the same time, finds null
     * and returns; the taken player goes to a task posted on the handler.
     */
    public final void release(boolean notify) {
        if (notify) {
            reportEvent(17);
        }
        final ExoPlayer lplayer;
        synchronized (this) {
            lplayer = player;
            if (lplayer == null) {
                return;
            }
            ready = false;
            player = null;
        }
        handler.post(new TaskRunner2(this, lplayer, (byte) 2));
    }

    /**
     * Extrapolates the playhead from the last saved sample at normal speed: 10000 ms saved at time
     * T and asked at T + 250 gives 10250 ms.
     */
    public final long estimatePosition(long now) {
        synchronized (this) {
            // No saved position yet.
            if (savedPositionTimeMs == 0) {
                return 0;
            }
            return now - savedPositionTimeMs + savedPositionMs;
        }
    }

    public final long getPlaybackPosition() {
        // The field is read once, so a concurrent release cannot null it between the check and the
        // call.
        ExoPlayer lplayer = player;
        if (lplayer == null) {
            return 0;
        }
        long position = lplayer.getCurrentPosition();
        long now = System.currentTimeMillis();
        // Saves the sample that estimatePosition later extrapolates from.
        synchronized (this) {
            savedPositionMs = position;
            savedPositionTimeMs = now;
        }
        return position;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // An event of 0 means nothing to report.
        int event = 0;
        ExoPlayer lplayer = null;
        // Check the player state and destroy it if necessary.
        synchronized (this) {
            // Only the first READY reports 12; later READY states after buffering stay silent
            // because ready is already true.
            if (state == Player.STATE_ENDED) {
                ready = false;
                // Taking the player under the lock means whichever of this and release clears it
                // first is the only one to release it.
                lplayer = player;
                player = null;
                event = 18;
            } else if (state == Player.STATE_READY && !ready) {
                ready = true;
                event = 12;
            }
        }
        // Reporting and release run after the lock is left; reportEvent takes it again through
        // estimatePosition.
        if (event != 0) {
            reportEvent(event);
        }
        if (lplayer != null) {
            handler.post(new PlayerReleaser(lplayer, (byte) 1));
        }
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onPlayerError(PlaybackException exception) {
        int errorCode = exception.errorCode;
        // Unsupported container, manifest or format errors are reported apart.
        reportEvent(errorCode != 3003 && errorCode != 3004 && errorCode != 4005 ? 16 : 15);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition,
                                        @NonNull Player.PositionInfo newPosition,
                                        int reason) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
    }

    @Override
    public void onTracksChanged(Tracks trackGroups) {
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetaData) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int suppressionReason) {
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public void onCues(@NonNull CueGroup cueGroup) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public void onMetadata(@NonNull Metadata metadata) {
    }

    @Override
    public void onTrackSelectionParametersChanged(@NonNull TrackSelectionParameters parameters) {
    }

    @Override
    public void onCues(@NonNull List<Cue> cues) {
    }

    public final void handleEvent(@NonNull TimedRecord timedRecord) {
        // Records for another owner are ignored. Only flag ordinals 3 and 4 post a sync task on
        // the handler, each with a different task kind.
        if (timedRecord.creationTime != ownerId) {
            return;
        }
        switch (EventCodes.ordinal(timedRecord.flags)) {
            case 3:
                handler.post(new ClockSyncTask(this, timedRecord, (byte) 0));
                break;
            case 4:
                handler.post(new ClockSyncTask(this, timedRecord, (byte) 1));
                break;
            default:
                break;
        }
    }

    /**
     * With a statsSink, every event is sent as a TimedRecord, and some ordinals also notify the
     * connection. Without one, fallbackSink's service is notified only for mapped ordinals, and
     * two of them also refresh the CallService state. With neither sink, nothing happens.
     */
    public final void reportEvent(int event) {
        if (statsSink != null) {
            final CallController callInfo = statsSink.call;

            // Half the buffer level, truncated: a level of 1001 becomes 500.
            final int bufferLength = (int) (mediaSource.bufferLevel / 2);
            final long now = System.currentTimeMillis();
            final long estimatedPosition = estimatePosition(now);
            // incrementAndGet gives each record a new request id from the connection's counter.
            statsSink.sendMessage(1, new TimedRecord(TimedRecord.SERIALIZER, connection.requestIdCounter.incrementAndGet(), ownerId, event,
                    0L, now, estimatedPosition, bufferLength));

            // Map the event to the call state notified to the connection.
            switch (EventCodes.ordinal(event)) {
                case 11: {
                    connection.notifyCallEvent(callInfo, 2);
                    break;
                }
                case 13: {
                    connection.notifyCallEvent(callInfo, 1);
                    break;
                }
                case 14: {
                    connection.notifyCallEvent(callInfo, 5);
                    break;
                }
                case 15: {
                    connection.notifyCallEvent(callInfo, 6);
                    break;
                }
                case 17: {
                    connection.notifyCallEvent(callInfo, 4);
                    break;
                }
                default:
                    break;
            }
        } else if (fallbackSink != null) {
            final CallSession2 sink = fallbackSink.service;
            int state = 0;
            boolean refresh = false;
            // Ordinal 12 is mapped only here; with a statsSink it sends a record but notifies
            // nothing.
            switch (EventCodes.ordinal(event)) {
                case 11: {
                    state = 2;
                    break;
                }
                case 12: {
                    state = 3;
                    break;
                }
                case 14: {
                    refresh = true;
                    state = 5;
                    break;
                }
                case 15: {
                    refresh = true;
                    state = 6;
                    break;
                }
                case 16: {
                    state = 7;
                    break;
                }
                case 17: {
                    state = 4;
                    break;
                }
                default:
                    break;
            }
            // A state of 0 means the ordinal is unmapped, and nothing is notified.
            if (state != 0) {
                sink.notifyCallEvent(null, state);
            }
            if (refresh) {
                CallService.updateState(true);
            }
        }
    }

    /**
     * Posts a check after pts ms only when ready and no check is pending; otherwise it only marks
     * one as pending for a later scheduleUpdate. Two calls in a row post once.
     */
    public final void scheduleCheck(long pts) {
        synchronized (this) {
            if (!ready || updatePending) {
                updatePending = true;
                return;
            }
            updatePending = true;
        }
        handler.postDelayed(new TickRunnable(this, (byte) 3), pts);
    }

    /**
     * Consumes the pending mark and posts an update after offset ms; it does nothing when not
     * ready or when nothing is pending, so each mark leads to at most one post.
     */
    public final void scheduleUpdate(long offset) {
        synchronized (this) {
            if (!ready || !updatePending) {
                return;
            }
            updatePending = false;
        }
        handler.postDelayed(new TickRunnable(this, (byte) 0), offset);
    }

    /**
     * Nothing is sampled or posted once release or the end of playback has cleared player.
     */
    public final void updatePosition() {
        final Player lplayer = player;
        if (lplayer != null) {
            final long position = lplayer.getCurrentPosition();
            synchronized (this) {
                savedPositionMs = position;
                savedPositionTimeMs = System.currentTimeMillis();
            }
            handler.postDelayed(new TickRunnable(this, (byte) 1), TIMEOUT_MS);
        }
    }
}
