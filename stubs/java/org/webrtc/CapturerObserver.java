// Stand-in for WebRTC's org.webrtc.CapturerObserver (libwebrtc's Java API): no registry here serves
// the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** Receives what a video capturer produces. */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
