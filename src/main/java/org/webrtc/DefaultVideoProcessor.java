/*
 * Passes each captured frame and its adaptation parameters to q0.a; a non-null result goes to the
 * one-argument onFrameCaptured and is then released, and a null result drops the frame.
 */
package org.webrtc;

public abstract class DefaultVideoProcessor implements VideoProcessor {
    @Override
    public void onFrameCaptured(VideoFrame frame, VideoProcessor.FrameAdaptationParameters parameters) {
        final VideoFrame adaptedFrame = q0.a(frame, parameters);
        if (adaptedFrame != null) {
            onFrameCaptured(adaptedFrame);
            adaptedFrame.release();
        }
    }
}
