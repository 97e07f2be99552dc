// Stand-in for WebRTC's org.webrtc.CameraVideoCapturer (libwebrtc's Java API): no registry here
// serves the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** A camera capturer that can switch between cameras. */
public interface CameraVideoCapturer extends VideoCapturer {

    /** Told the outcome of a switch. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
