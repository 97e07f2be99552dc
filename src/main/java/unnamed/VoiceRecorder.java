package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.evroren.twinme.ui.conversationActivity.VoiceRecorderMessageView;

/**
 * Records a voice message into a file of the app's cache; the capture runs on its own thread.
 */
public final class VoiceRecorder {
    private static final String LOG_TAG = "VoiceRecorder";

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final VoiceRecorderMessageView view;
    public final File file;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private MediaPlayer player;
    private boolean finished;
    private long startTime;
    private long duration;

    public VoiceRecorder(Context context, VoiceRecorderMessageView view) {
        this.view = view;
        this.file = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
    }

    /**
     * The recorded time in milliseconds, including the running part.
     */
    public synchronized long getDuration() {
        if (this.startTime > 0) {
            return this.duration + SystemClock.elapsedRealtime() - this.startTime;
        }
        return this.duration;
    }

    /**
     * Starts the capture, or resumes a paused one, and the timer that shows its duration.
     */
    public synchronized void start() {
        try {
            if (this.mediaRecorder == null) {
                MediaRecorder recorder = this.mediaRecorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(this.file.getPath());
                recorder.prepare();
                recorder.start();
            } else {
                this.mediaRecorder.resume();
            }
            this.startTime = SystemClock.elapsedRealtime();
            this.handler.post(() -> {
                VoiceRecorderTimer timer = new VoiceRecorderTimer(this.view, this);
                this.view.timer = timer;
                timer.start();
            });
        } catch (IOException | RuntimeException exception) {
            Log.e(LOG_TAG, "Cannot record", exception);
            releaseRecorder();
        }
    }

    public synchronized void pause() {
        if (this.mediaRecorder != null && this.startTime > 0) {
            this.mediaRecorder.pause();
            this.duration += SystemClock.elapsedRealtime() - this.startTime;
            this.startTime = 0;
        }
    }

    /**
     * Ends the capture once the steps queued on its thread have run (a send tapped as the capture
     * starts there finds it started); the file then holds the whole message, or null when nothing
     * was recorded.
     */
    public File stop() {
        try {
            this.executor.submit(() -> { }).get();
        } catch (ExecutionException | InterruptedException exception) {
            Log.e(LOG_TAG, "Recorder thread", exception);
        }
        return finish();
    }

    /**
     * Ends the capture as it stands.
     */
    private synchronized File finish() {
        if (this.mediaRecorder != null) {
            pause();
            try {
                this.mediaRecorder.stop();
                this.finished = true;
            } catch (RuntimeException exception) {
                // A capture stopped before any data leaves no usable file.
                Log.e(LOG_TAG, "Empty recording", exception);
            }
            releaseRecorder();
        }
        return this.finished ? this.file : null;
    }

    /**
     * Plays the message back; the capture ends first, since only a finished file can be played.
     */
    public synchronized void play() {
        if (finish() == null) {
            return;
        }
        try {
            stopPlay();
            MediaPlayer player = this.player = new MediaPlayer();
            player.setDataSource(this.file.getPath());
            player.setOnCompletionListener(mp -> this.view.pauseRecording());
            player.prepare();
            player.start();
        } catch (IOException exception) {
            Log.e(LOG_TAG, "Cannot play", exception);
            stopPlay();
        }
    }

    public synchronized void stopPlay() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    private void releaseRecorder() {
        if (this.mediaRecorder != null) {
            this.mediaRecorder.release();
            this.mediaRecorder = null;
        }
        this.startTime = 0;
    }

    /**
     * Drops the capture and the playback, and stops the thread; the file stays for a send under way.
     */
    public void release() {
        synchronized (this) {
            stopPlay();
            releaseRecorder();
        }
        this.executor.shutdown();
    }
}
