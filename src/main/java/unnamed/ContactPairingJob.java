package unnamed;

import java.util.UUID;

/**
 * Pairs a contact just made with its peer: unless the contact's conversation was already found,
 * the peer's twincode is loaded into the peer info; then the jobs that wait for the pairing hear
 * that it is updated, under the request id they gave.
 */
public final class ContactPairingJob extends StepJob {

    private static final int LOAD_PEER_TWINCODE = 0x01;
    private static final int LOAD_PEER_TWINCODE_DONE = 0x02;

    public final PeerInfo peerInfo;
    /** How long the pairing may wait, in milliseconds; 0 waits without limit. */
    public final long timeout;
    public final boolean conversationFound;

    public ContactPairingJob(TwinmeContext context, long requestId, PeerInfo peerInfo, long timeout, boolean conversationFound) {
        super(requestId, context, "ContactPairingJob");

        this.peerInfo = peerInfo;
        this.timeout = timeout;
        this.conversationFound = conversationFound;
    }

    @Override
    public final void clearStaleFlags() {
        // A twincode load cut off while offline is asked for again.
        if (offline && (stepFlags & LOAD_PEER_TWINCODE_DONE) == 0) {
            stepFlags &= ~LOAD_PEER_TWINCODE;
        }
        super.clearStaleFlags();
    }

    @Override
    public void execute() {
        if (this.stopped || this.offline) {
            return;
        }

        // With a conversation found, the peer's twincode is already known.
        UUID peerTwincodeId = this.peerInfo.getPeerTwincodeId();
        if (!this.conversationFound && peerTwincodeId != null) {
            if ((this.stepFlags & LOAD_PEER_TWINCODE) == 0) {
                this.stepFlags |= LOAD_PEER_TWINCODE;
                this.context.loadTwincode(peerTwincodeId, (errorCode, twincode) -> {
                    if (errorCode != ErrorCode.SUCCESS || !(twincode instanceof Connection2)) {
                        onError(LOAD_PEER_TWINCODE, errorCode, String.valueOf(peerTwincodeId));
                        return;
                    }
                    this.peerInfo.setPeerTwincodeOutbound((Connection2) twincode);
                    this.stepFlags |= LOAD_PEER_TWINCODE_DONE;
                    onOperation();
                });
                return;
            }
            if ((this.stepFlags & LOAD_PEER_TWINCODE_DONE) == 0) {
                return;
            }
        }

        markFinished();
        for (Object observer : this.context.observers) {
            if (observer instanceof StepJob) {
                ((StepJob) observer).onPairingUpdated(this.requestId, peerTwincodeId);
            }
        }
    }
}
