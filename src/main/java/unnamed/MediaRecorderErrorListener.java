/*
 * Turns a MediaRecorder error callback into an error report and a stop on the owning
 * VoiceRecorder. The recorder's monitor is held for the whole step.
 */
package unnamed;

import android.media.MediaRecorder;

public final class MediaRecorderErrorListener implements MediaRecorder.OnErrorListener {
    public final VoiceRecorder voiceRecorder;

    public MediaRecorderErrorListener(VoiceRecorder voiceRecorder) {
        this.voiceRecorder = voiceRecorder;
    }

    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        VoiceRecorder voiceRecorder = this.voiceRecorder;
        synchronized (voiceRecorder) {
            // Ignores errors after release or from a recorder that has since been replaced, so a
            // stale callback cannot stop a newer recording.
            if (!voiceRecorder.released && mr == voiceRecorder.mediaRecorder) {
                RecorderEvent eventType = RecorderEvent.MEDIA_RECORDER_ERROR;
                Exception exception = new Exception("MediaRecorder error: " + what + ", " + extra);
                // Both error codes are attached as markers, what before extra, and the report is
                // sent before stop runs.
                ValueEncoder2 attrs = new ValueEncoder2((byte) 1);
                attrs.addMarker(what);
                attrs.addMarker(extra);
                voiceRecorder.reportError(eventType, exception, attrs);
                voiceRecorder.stop();
            }
        }
    }
}
