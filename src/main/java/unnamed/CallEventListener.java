package unnamed;

import java.util.UUID;

import org.webrtc.VideoTrack;

/**
 * Told of the events of the peer calls: a peer rings, a call comes in, the local video starts, a
 * request fails.
 */
public interface CallEventListener {

    void onRinging(UUID callId);

    void onIncomingCall(UUID peerConnectionId, String peerAddress, SessionInfo sessionInfo);

    void onLocalVideoAdded(VideoTrack track);

    void onRequestError(long requestId, ErrorCode errorCode, String errorParameter);
}
