// Stand-in for WebRTC's org.webrtc.RtpReceiver (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** Receives one remote track. */
public class RtpReceiver {
    private final String id;
    private final MediaStreamTrack track;

    RtpReceiver(String id, MediaStreamTrack track) {
        this.id = id;
        this.track = track;
    }

    public String id() {
        return id;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
