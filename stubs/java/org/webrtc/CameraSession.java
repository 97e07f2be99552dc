// Stand-in for WebRTC's org.webrtc.CameraSession (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** One open camera that delivers frames until stopped. */
public interface CameraSession {
    void stop();
}
