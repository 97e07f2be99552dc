package unnamed;

import android.view.View;

import org.evroren.twinme.ui.callActivity.CallStreamingAudioView;

/**
 * Buttons of the call's streaming audio bar: 0 plays or pauses, 1 stops.
 */
public final class StreamingAudioClickListener implements View.OnClickListener {
    public final CallStreamingAudioView owner;
    public final byte action;

    public StreamingAudioClickListener(CallStreamingAudioView owner, byte action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        StreamingAudioListener listener = owner.streamingAudioListener;
        // No listener is set until setStreamingAudioListener is called.
        if (listener == null) {
            return;
        }
        if (action == 0) {
            listener.onStreamingPlayPause();
        } else {
            listener.onStreamingStop();
        }
    }
}
