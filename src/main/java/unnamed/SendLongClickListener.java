/*
 * Handles a long press on a send button for one of two owners chosen by mode. Mode 0 treats target
 * as a preview activity: it hides the keyboard and shows the overlay and the send options menu.
 * Any other mode treats target as a voice recorder view and sends the recording. Both branches
 * return true and so consume the press.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.conversationActivity.AbstractPreviewActivity;
import org.evroren.twinme.ui.conversationActivity.VoiceRecorderMessageView;

/**
 * A long press on a send button: mode 0 opens the send options of a preview; mode 4 sends the voice message at once.
 */
public final class SendLongClickListener implements View.OnLongClickListener {
    /**
     * Held as Object because its class depends on mode; a wrong pairing throws ClassCastException.
     */
    public final Object target;
    public final byte mode;

    public SendLongClickListener(Object target, byte mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0: {
                AbstractPreviewActivity activity = (AbstractPreviewActivity) this.target;
                activity.hideKeyboard();
                // The overlay and the menu are only made visible here; nothing in this listener
                // hides them again.
                activity.overlayView.setVisibility(View.VISIBLE);
                activity.menuSendOption.setVisibility(View.VISIBLE);
                return true;
            }
            default: {
                VoiceRecorderMessageView recorderView = (VoiceRecorderMessageView) this.target;
                // With no recorder, sendRecording receives null instead of a stopped recording.
                recorderView.sendRecording(recorderView.recorder != null ? recorderView.recorder.stop() : null);
                return true;
            }
        }
    }
}
