package unnamed;

import java.util.ArrayList;

import org.evroren.twinme.ui.streamingAudioActivity.StreamingAudioActivity;

/**
 * Adds a batch of scanned tracks to the list on the main thread. Kind 0 is a full batch, kind 1 the
 * tracks left after the last full one; both are added alike.
 */
public final class MusicListRunnable implements Runnable {

    public final StreamingAudioActivity activity;
    public final ArrayList<MusicItem> musics;
    public final byte kind;

    public MusicListRunnable(StreamingAudioActivity activity, ArrayList<MusicItem> musics, byte kind) {
        this.activity = activity;
        this.musics = musics;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.addMusicItems(musics);
    }
}
