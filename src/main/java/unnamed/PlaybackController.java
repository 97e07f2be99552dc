/*
 * Plays an owner's recorded audio files in order through an ExoPlayer built with asynchronous
 * codec queueing disabled, and reports stops through the owner's callback. The owner object is the
 * lock. It guards toggle and stop, and the read of recording state and file list, while player
 * setup in startPlayback runs after the lock is released. A successful start resets lastPosition
 * and posts a DelayedHideRunnable for this controller on the owner's handler after 100 ms.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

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

    public final void togglePlayPause() {
        synchronized (owner) {
            // Whenever the player is not actively playing, for example paused or buffering, this
            // requests playback; otherwise it pauses.
            player.setPlayWhenReady(!player.isPlaying());
        }
    }

    public final void startPlayback() {
        boolean recording, isAlreadyPlaying;
        ArrayList mediaFiles;
        // The state is copied under the lock, and the checks below use those copies.
        synchronized (owner) {
            recording = owner.recording;
            isAlreadyPlaying = player.isPlaying();
            mediaFiles = owner.getRecordedFiles();
        }
        // Recording, or having no files, refuses playback and reports a stop. A player that is
        // already playing is left alone, with no callback.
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
            // Files missing on disk are skipped; if none remain, stopPlayback stops the player and
            // reports the stop.
            if (mediaFile.exists()) {
                mediaItemArrayList.add(MediaItem.fromUri(Uri.fromFile(mediaFile)));
            }
        }

        if (mediaItemArrayList.isEmpty()) {
            stopPlayback();
            return;
        }

        player.addListener(listener);
        player.setMediaItems(mediaItemArrayList);
        player.prepare();
        player.play();

        lastPosition = 0L;
        owner.handler.postDelayed(new DelayedHideRunnable(this, (byte) 17), 100L);
    }

    public final void stopPlayback() {
        synchronized (owner) {
            player.stop();
        }
        owner.callback.onPlaybackStopped();
    }
}
