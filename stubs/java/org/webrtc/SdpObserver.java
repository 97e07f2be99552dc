// Stand-in for WebRTC's org.webrtc.SdpObserver (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** Told the outcome of creating or setting a session description. */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
