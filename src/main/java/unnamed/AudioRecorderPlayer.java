package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.evroren.twinme.ui.conversationActivity.VoiceRecorderMessageView;

/**
 * A voice message recorded in segments, one file each, and played back as one playlist.
 */
public final class AudioRecorderPlayer {

    /**
     * Told when the playback stops, at its end, on an error or when nothing can be played.
     */
    public interface Callback {

        void onPlaybackStopped();

        void onPlaybackError(Exception exception);
    }

    public final Context context;
    public final VoiceRecorderMessageView messageView;
    public final Callback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ArrayList<File> recordedFiles = new ArrayList<>();

    /** True while a segment is being recorded: nothing can be played then. */
    public boolean recording;

    public AudioRecorderPlayer(Context context, VoiceRecorderMessageView messageView, Callback callback) {

        this.context = context;
        this.messageView = messageView;
        this.callback = callback;
    }

    /**
     * The segments recorded so far, in their order.
     */
    public synchronized ArrayList<File> getRecordedFiles() {

        return new ArrayList<>(recordedFiles);
    }
}
