package unnamed;

import android.os.CountDownTimer;

import org.evroren.twinme.ui.conversationActivity.VoiceRecorderMessageView;

/**
 * Shows the duration of the voice message while it is recorded, every half second, for at most an hour.
 */
public final class VoiceRecorderTimer extends CountDownTimer {
    private static final long MAX_DURATION = 3600000L;

    public final VoiceRecorderMessageView view;
    public final VoiceRecorder recorder;

    public VoiceRecorderTimer(VoiceRecorderMessageView view, VoiceRecorder recorder) {
        super(MAX_DURATION - recorder.getDuration(), 500L);
        this.view = view;
        this.recorder = recorder;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.view.timerView.setText(VoiceRecorderMessageView.formatTime(this.recorder.getDuration() / 1000));
    }

    /**
     * At the longest duration the capture is paused as if the user had paused it.
     */
    @Override
    public final void onFinish() {
        this.view.resetRecording();
    }
}
