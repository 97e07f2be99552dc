package unnamed;

import org.webrtc.MediaStreamTrack;

import java.util.UUID;

/**
 * Told, on the peer connection's executor, of what happens on a peer connection of a call: its
 * events, the peer's session info, the peer's messages and the tracks it adds.
 */
public interface PeerConnectionObserver {

    void onEvent(UUID peerConnectionId, PeerEvent event);

    void onSessionInfo(UUID peerConnectionId, SessionInfo sessionInfo);

    void onMessage(UUID peerConnectionId, String message);

    void onTrack(UUID peerConnectionId, MediaStreamTrack track);
}
