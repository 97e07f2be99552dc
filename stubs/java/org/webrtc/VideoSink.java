// Stand-in for WebRTC's org.webrtc.VideoSink (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** Consumes video frames. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
