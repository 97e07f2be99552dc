// Stand-in for WebRTC's org.webrtc.RTCStatsCollectorCallback (libwebrtc's Java API): no registry
// here serves the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** Receives a statistics report. */
public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
