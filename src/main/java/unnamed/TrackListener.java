package unnamed;

import java.util.UUID;

import org.webrtc.MediaStreamTrack;

/**
 * Callbacks keyed by a UUID, each delivering one piece of state for that UUID.
 */
public interface TrackListener {
    void setReceiver(UUID uuid, SessionInfo sessionInfo);

    void setSession(UUID uuid, ResultCode resultCode);

    void setStream(UUID uuid, PeerStream stream);

    void setTrack(UUID uuid, MediaStreamTrack mediaStreamTrack);

    void setTrackId(UUID uuid, String str);

    /** Text was pasted into a code field (PasteEditText's paste observer). */
    default void onPaste() {
    }
}
