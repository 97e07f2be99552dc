package unnamed;

import org.webrtc.SurfaceViewRenderer;

/**
 * The videos of the call screen: the peer's video, drawn by its renderer, which a pinch zooms.
 */
public final class CallVideoLayout {

    public final PeerVideo peerVideo = new PeerVideo();

    /**
     * The peer's video on the call screen.
     */
    public static final class PeerVideo {

        public SurfaceViewRenderer renderer;
    }
}
