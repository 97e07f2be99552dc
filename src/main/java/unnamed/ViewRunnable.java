package unnamed;

import org.evroren.twinme.ui.conversationActivity.VoiceRecorderMessageView;

/**
 * Updates the voice recorder panel on the main thread; kind 2: the playback of the recording ended.
 */
public final class ViewRunnable implements Runnable {
    public final VoiceRecorderMessageView view;
    public final byte kind;

    public ViewRunnable(VoiceRecorderMessageView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            view.pauseRecording();
        }
    }
}
