package unnamed;

import org.webrtc.SessionDescription;

/**
 * What the session of a call offers: its description and whether it carries video.
 */
public final class SessionInfo {
    public final SessionDescription offer;
    public final boolean video;

    public SessionInfo(SessionDescription offer, boolean video) {
        this.offer = offer;
        this.video = video;
    }
}
