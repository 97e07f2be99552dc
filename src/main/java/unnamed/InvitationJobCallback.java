package unnamed;

/**
 * Answers a step of an InvitationJob, chosen by mode: 0 the shared avatar, 1 the invitation
 * twincode made, 2 the peer fetched, 3 and 4 the user resource, 5 the invitation published. What a
 * step brings is kept by its kind, the step's done bit is set and the job runs again; a failure
 * goes to the job under the step's start bit.
 */
public final class InvitationJobCallback implements RequestResultCallback {
    private static final int[] START_BITS = {0x1, 0x4, 0x400, 0x400, 0x400, 0x4000};

    public final InvitationJob job;
    public final byte mode;

    public InvitationJobCallback(InvitationJob job, byte mode) {
        this.job = job;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        InvitationJob job = this.job;
        int startBit = START_BITS[mode];
        // A user resource that the server doesn't have is none: the invitation goes on without it.
        boolean none = (mode == 3 || mode == 4) && errorCode == ErrorCode.ITEM_NOT_FOUND;
        if (errorCode != ErrorCode.SUCCESS && !none) {
            job.handleError(startBit, errorCode, null);
            return;
        }
        if (result instanceof ConversationItemRef) {
            job.sharedContact = (ConversationItemRef) result;
        } else if (result instanceof IdentityKey) {
            job.connectionInfo = (IdentityKey) result;
            job.sendTarget = job.connectionInfo.target;
        } else if (result instanceof Connection2) {
            job.sendTarget = (Connection2) result;
        } else if (result instanceof BarcodeResult) {
            job.messageInfo = (BarcodeResult) result;
        } else if (result instanceof PeerInfo) {
            job.descriptor = (PeerInfo) result;
            // The invitation belongs to the job's space; its own twincode is the one fetched next.
            job.descriptor.space = job.conversation;
            job.sendTarget = job.descriptor.getTwincodeOutbound();
        }
        if (mode == 2 || (mode == 3 && !none)) {
            // The peer and the first answer of the resource come before the step's last answer.
            return;
        }
        job.state |= startBit << 1;
        job.execute();
    }
}
