package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

import org.evroren.twinme.utils.AudioTrackView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class PlaybackController {
    public final AudioRecorderPlayer owner;
    public final ExoPlayer player;
    public final AudioRecorderPlayerListener listener;
    public long lastPosition;

    public PlaybackController(AudioRecorderPlayer owner) {
        this.owner = owner;
        this.player = new ExoPlayer.Builder(
                owner.context,
                new DefaultRenderersFactory(owner.context).forceDisableMediaCodecAsynchronousQueueing()
        ).build();
        this.lastPosition = 0L;
        this.listener = new AudioRecorderPlayerListener(this);
    }

    /**
     * isPlaying is false while buffering, so a press during buffering sets playWhenReady to true
     * rather than pausing.
     */
    public final void togglePlayPause() {
        synchronized (owner) {
            player.setPlayWhenReady(!player.isPlaying());
        }
    }

    public final void startPlayback() {
        boolean recording, isAlreadyPlaying;
        ArrayList mediaFiles;
        // State is read under the owner lock, and the player is driven after the lock is released.
        synchronized (owner) {
            recording = owner.recording;
            isAlreadyPlaying = player.isPlaying();
            mediaFiles = owner.getRecordedFiles();
        }
        // Recording and an empty file list both report a stop instead of starting.
        if (recording) {
            owner.callback.onPlaybackStopped();
            return;
        }
        if (mediaFiles.isEmpty()) {
            owner.callback.onPlaybackStopped();
            return;
        }
        if (isAlreadyPlaying) {
            return;
        }

        ArrayList<MediaItem> mediaItemArrayList = new ArrayList<>();
        Iterator iterator = mediaFiles.iterator();
        while (iterator.hasNext()) {
            Object pathObject = iterator.next();
            File mediaFile = (File) pathObject;
            // Files that no longer exist are skipped. If none remain, playback is stopped and
            // reported.
            if (mediaFile.exists()) {
                mediaItemArrayList.add(MediaItem.fromUri(Uri.fromFile(mediaFile)));
            }
        }

        if (mediaItemArrayList.isEmpty()) {
            stopPlayback();
            return;
        }

        // The listener is added again on every start.
        player.addListener(listener);
        player.setMediaItems(mediaItemArrayList);
        player.prepare();
        player.play();

        lastPosition = 0L;
        // Position tracking restarts at 0, and the first delayed callback runs 100 ms after play.
        owner.handler.postDelayed(new DelayedHideRunnable(this, (byte) 17), 100L);
    }

    public final void stopPlayback() {
        synchronized (owner) {
            player.stop();
        }
        owner.callback.onPlaybackStopped();
    }

    /** The views that show the playback: the row, its track and the time left. */
    public View contentView;
    public AudioTrackView audioTrackView;
    public TextView durationView;

    /** The item played; trackingTouch is true while a finger drags its track to seekRatio. */
    public PlaybackItem playbackItem;
    public boolean trackingTouch;
    public float seekRatio;
    public long positionMs;

    public final PlaybackItem getPlaybackItem() {
        return playbackItem;
    }

    /** The position that the drag on the track asks for, in the current media. */
    public final long getSeekPosition() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0L : (long) (seekRatio * duration);
    }

    public final void refreshProgress() {
        synchronized (owner) {
            positionMs = player.getCurrentPosition();
        }
        lastPosition = positionMs;
    }
}
