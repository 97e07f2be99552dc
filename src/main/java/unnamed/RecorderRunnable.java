package unnamed;

/**
 * A step of the voice recorder run on its thread: 4 pauses the capture, 5 starts or resumes it.
 */
public final class RecorderRunnable implements Runnable {
    public final VoiceRecorder recorder;
    public final byte mode;

    public RecorderRunnable(VoiceRecorder recorder, byte mode) {
        this.recorder = recorder;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 4:
                this.recorder.pause();
                break;
            default:
                this.recorder.start();
                break;
        }
    }
}
