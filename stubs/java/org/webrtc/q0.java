// Stand-in for the helper class of WebRTC's VideoProcessor (libwebrtc's Java API, under the short
// name the project's code calls): no registry here serves the WebRTC Android library.
package org.webrtc;

/** Applies frame adaptation parameters to a frame. */
public final class q0 {
    /** Crops and scales the frame as the parameters say; null when they drop it. */
    public static VideoFrame a(VideoFrame frame, VideoProcessor.FrameAdaptationParameters parameters) {
        if (parameters.drop) {
            return null;
        }
        VideoFrame.Buffer adapted = frame.getBuffer().cropAndScale(parameters.cropX, parameters.cropY,
                parameters.cropWidth, parameters.cropHeight, parameters.scaleWidth, parameters.scaleHeight);
        return new VideoFrame(adapted, frame.getRotation(), parameters.timestampNs);
    }
}
