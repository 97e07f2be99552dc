// Stand-in for WebRTC's org.webrtc.RtpTransceiver (libwebrtc's Java API): no registry here serves
// the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** A sender and a receiver of one media section, with its direction. */
public class RtpTransceiver {

    /** Which way media flows. */
    public enum RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE, STOPPED }

    private final String mid;
    private final RtpSender sender;
    private final RtpReceiver receiver;
    private RtpTransceiverDirection direction;

    RtpTransceiver(String mid, RtpSender sender, RtpReceiver receiver, RtpTransceiverDirection direction) {
        this.mid = mid;
        this.sender = sender;
        this.receiver = receiver;
        this.direction = direction;
    }

    public String getMid() {
        return mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    public RtpTransceiverDirection getDirection() {
        return direction;
    }

    public boolean setDirection(RtpTransceiverDirection direction) {
        if (this.direction == RtpTransceiverDirection.STOPPED) {
            return false;
        }
        this.direction = direction;
        return true;
    }

    public void stop() {
        direction = RtpTransceiverDirection.STOPPED;
    }
}
