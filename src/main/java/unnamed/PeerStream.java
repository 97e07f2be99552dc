package unnamed;

import java.util.ArrayList;

import org.webrtc.MediaStreamTrack;

/**
 * The media that a peer of a call sends: its stream id and its audio and video tracks.
 */
public final class PeerStream {
    public final String id;
    public final ArrayList<MediaStreamTrack> tracks = new ArrayList<>();

    public PeerStream(String id) {
        this.id = id;
    }
}
