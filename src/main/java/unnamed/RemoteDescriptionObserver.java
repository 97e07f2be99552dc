package unnamed;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Hears how the peer's description was applied: the held candidates are added as for any remote
 * description, and a peer's offer is answered.
 */
public final class RemoteDescriptionObserver implements SdpObserver {
    public final PeerConnectionHolder holder;
    public final boolean offer;
    // Flushes the held candidates on success, reports a failure.
    public final DelegateAdapter remoteObserver;

    public RemoteDescriptionObserver(PeerConnectionHolder holder, boolean offer) {
        this.holder = holder;
        this.offer = offer;
        this.remoteObserver = new DelegateAdapter(holder, (byte) 0);
    }

    @Override
    public void onSetSuccess() {
        // The answer is no longer being applied: a later offer meets the state that it left.
        holder.settingRemoteAnswerPending = false;
        remoteObserver.onSetSuccess();
        PeerConnection peerConnection = holder.peerConnection;
        if (offer && peerConnection != null && !holder.isClosed()) {
            // The answer goes through the same observer as our own offers: it is set as local.
            peerConnection.createAnswer(new TypedHolder(holder, (byte) 4), new MediaConstraints());
        }
    }

    @Override
    public void onSetFailure(String error) {
        holder.settingRemoteAnswerPending = false;
        remoteObserver.onSetFailure(error);
    }

    @Override
    public void onCreateSuccess(SessionDescription description) {
    }

    @Override
    public void onCreateFailure(String error) {
    }
}
