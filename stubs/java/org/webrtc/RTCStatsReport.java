// Stand-in for WebRTC's org.webrtc.RTCStatsReport (libwebrtc's Java API): no registry here serves
// the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

import java.util.Map;

/** The statistics of a peer connection at one time, by id. */
public class RTCStatsReport {
    private final long timestampUs;
    private final Map<String, RTCStats> stats;

    public RTCStatsReport(long timestampUs, Map<String, RTCStats> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }

    public double getTimestampUs() {
        return timestampUs;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
