/*
 * Creates an invitation code in the current space as a chain of asynchronous steps, each guarded
 * by a bit of state. Because of these bits, execute can be called again after every reply and
 * resumes where it left off. First an InvitationJob runs on the executor, and the task listens as
 * an observer until onPeerInfo delivers the invitation. Next a twincode key request goes out
 * through the conversation service, with an InvitationCodeListener registered under its request
 * id, and then a TaskRunnable processes the invitation. Finally the matching observers are told of
 * the invitation and the task finishes.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

public final class CreateInvitationCodeTask extends TimeoutOperation {
    /**
     * Set by onPeerInfo, then read by the later steps and handed to observers at the end.
     */
    public PeerInfo invitation = null;
    /**
     * Narrowed to a byte in the constructor and sent as the reason field of the twincode key
     * request.
     */
    public final byte kind;

    public CreateInvitationCodeTask(TwinmeContext twinmeContext, long requestId, int kind) {
        // 15000 ms is handed to the timeout base class.
        super(twinmeContext, requestId, 15000L);
        this.kind = (byte) kind;
    }

    @Override
    public final void onError() {
        // Only a paused task is rewound, and the flag is cleared so the rewind happens once per
        // pause.
        if (this.paused) {
            this.paused = false;
            // Run the invitation step again when it was started but not completed
            if ((this.state & 4) != 0) {
                if ((this.state & 8) == 0) {
                    // With bit 8 already set the reply has arrived, so the step is kept.
                    this.state &= ~4;
                }
            }
        }
        super.onError();
    }

    @Override
    public final void execute() {
        // A finished task ignores further calls, so late replies cannot run steps again.
        if (this.finished) {
            return;
        }
        // Bit 1 is set before the work starts, so a later call skips this step.
        if ((this.state & 1) == 0) {
            this.state |= 1;
            // The returned id is the one onPeerInfo must present to removeTimeout.
            long requestId = this.addTimeout(1);

            // INVITATION FROM SPACE
            Space space = this.owner.currentSpace;
            if (space == null) {
                // The request fails with BAD_REQUEST under the timeout's id. Bit 1 stays set, so a
                // later execute stops at the bit 2 check.
                this.owner.fireOnError(requestId, ErrorCode.BAD_REQUEST, null);

                return;
            }
            // The task hears of the invitation made (onPeerInfo) as an observer of the context.
            this.owner.addObserver(this);
            InvitationJob invitationJob = new InvitationJob(this.owner, requestId, space);
            this.owner.executor.execute(new ItemTask(invitationJob, (byte) 8));

            return;
        }
        // Waits here until onPeerInfo sets bit 2.
        if ((this.state & 2) == 0) {
            return;
        }
        if ((this.state & 4) == 0) {
            this.state |= 4;
            Profile profile = this.invitation;
            Connection2 connection = profile != null ? profile.getTwincodeOutbound() : null;

            // A missing invitation or outbound twincode raises an assertion and stops here. Bit 4
            // is already set, so the step is skipped unless onError clears it.
            if (connection == null) {
                TwinmeContext owner = this.owner;

                owner.assertion(ErrorType.CREATE_INVITATION_CODE, null);

                return;
            }
            ConversationServiceImpl conversationService = this.owner.evroren.conversationService;
            byte reason = this.kind;
            // Listener variant 0 is registered for this request's reply.
            InvitationCodeListener listener = new InvitationCodeListener(this, (byte) 0);

            long requestId = conversationService.newRequestId();
            synchronized (conversationService.lock) {
                // The pending requests are keyed by UUID: the request id is held in its low bits.
                conversationService.pendingRequests.put(new java.util.UUID(0L, requestId), new ContextPair(connection, listener));
            }

            String uri = this.owner.evroren.messageService.getPublicKeyString(connection);

            TwincodeKeyIQ iq = new TwincodeKeyIQ(ConversationService.ON_SEND_INVITATION_TWINCODE_IQ, requestId,
                    connection.twincodeId, reason, uri);
            conversationService.send(iq);

            return;
        }
        // Waits until bit 8 is set; this method never sets it.
        if ((this.state & 8) == 0) {
            return;
        }
        if ((this.state & 0x10) == 0) {
            this.state |= 0x10;
            PeerInfo tmpInvitation = this.invitation;

            if (tmpInvitation == null) {
                this.owner.assertion(ErrorType.CREATE_INVITATION_CODE, null);

                return;
            }
            TwinmeContext context = this.owner;

            // Listener variant 1 goes with the TaskRunnable.
            InvitationCodeListener listener = new InvitationCodeListener(this, (byte) 1);

            context.executor.execute(new TaskRunnable(context, tmpInvitation, listener, (byte) 3));
            return;
        }
        // Waits until bit 0x20 is set; this method never sets it.
        if ((this.state & 0x20) == 0) {
            return;
        }
        PeerInfo invitation1 = this.invitation;
        if (invitation1 != null) {
            TwinmeContext twinmeContext = this.owner;
            long requestId = this.requestId;

            for (Object obs : twinmeContext.observers) {
                // Only observers that are EvrorenEventObservers or BaseHandlers are notified, each
                // through its own runner on the executor.
                if (!(obs instanceof EvrorenEventObserver) && !(obs instanceof BaseHandler)) continue;
                twinmeContext.executor.execute(new TaskRunner2(obs, invitation1, (byte) 11));
            }
        } else {
            Log.e("CreateInvitationCodeEx", "UPDATE_INVITATION_DONE but mInvitation is null");
        }
        // The task finishes even with no invitation, after the error log.
        this.markFinished();
    }

    @Override
    public final void onPeerInfo(long requestId, PeerInfo peerInfo) {
        // A positive result means the id matched a pending timeout of this task; replies to other
        // requests are ignored.
        if (this.removeTimeout(requestId) > 0) {
            // Drops the observer added in step 1 once its reply has come.
            this.owner.removeObserver(this);
            this.state |= 2;
            this.invitation = peerInfo;
            this.execute();
        }
    }

}
