/*
 * Sends a tap on a voice recorder button to the recorder view, by the mode fixed when the listener
 * was made. The view's recorder may be null, so play, pause of the playback and send each check it
 * before use.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.conversationActivity.VoiceRecorderMessageView;

/**
 * The buttons of the voice recorder, by mode: 0 record, 1 pause the capture, 2 trash, 3 play, 4 pause the playback, 5 send.
 */
public final class VoiceRecorderClickListener implements View.OnClickListener {
    public final VoiceRecorderMessageView view;
    public final byte mode;

    public VoiceRecorderClickListener(VoiceRecorderMessageView view, byte mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void onClick(View clicked) {
        VoiceRecorderMessageView view = this.view;
        switch (this.mode) {
            case 0:
                view.startRecording();
                break;
            case 1:
                view.resetRecording();
                break;
            case 2:
                view.releaseRecorder();
                view.activity.showVoiceRecorder(false);
                break;
            case 3:
                if (view.recorder != null) {
                    view.recorder.play();
                    // The play button gives way to the pause button only when a recorder was there
                    // to play.
                    view.playView.setVisibility(View.INVISIBLE);
                    view.pauseView.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (view.recorder != null) {
                    view.recorder.stopPlay();
                }
                // pauseRecording is called even when there is no recorder.
                view.pauseRecording();
                break;
            default:
                // Mode 5 and any higher mode send: stop waits for the recorder's thread and gives
                // the file or null, and null is also passed when there is no recorder.
                view.sendRecording(view.recorder != null ? view.recorder.stop() : null);
                break;
        }
    }
}
