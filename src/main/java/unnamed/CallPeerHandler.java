package unnamed;

import java.util.UUID;

import org.webrtc.VideoTrack;

/**
 * Told, on its own thread, of a participant that joined the call and of a video track received
 * from the peer.
 */
public interface CallPeerHandler {

    void handleParticipant(UUID participantId);

    void onRemoteVideoTrack(VideoTrack videoTrack);
}
