/*
 * Runs as a two-step state machine driven by repeated execute calls. Bit 1 of state marks the
 * request as sent. Bit 2 is expected once the response has filled twincodeOutbound and
 * extraPayload, and it triggers observer notification and completion. The base receives 15000 ms
 * as its timeout.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Requests the invitation code for a session and, once the response is received,
 * notifies the invitation code observers with the twincode outbound.
 */
public final class GetInvitationCodeTask extends TimeoutOperation {

    public final String sessionName;
    public Connection2 twincodeOutbound = null;
    public BinaryOrText extraPayload = null;

    public GetInvitationCodeTask(long requestId, @NonNull TwinmeContext twinmeContext, String sessionName) {

        super(twinmeContext, requestId, 15000L);
        
        this.sessionName = sessionName;
    }

    @Override
    public final void onError() {

        // A paused task is unpaused and its state reset to 0 before the base error handling runs.
        // Any later execute would therefore start again at step 1 and resend the request.
        if (this.paused) {
            this.paused = false;
            this.state = 0;
        }

        super.onError();
    }

    @Override
    public final void execute() {

        if (this.finished) {
            return;
        }

        // Step 1: send the get invitation code request.
        if ((this.state & 1) == 0) {
            this.state |= 1;

            ListController requestService = this.owner.evroren.listController;
            OperationCallback callback = new OperationCallback(this, (byte) 8);
            long pendingRequestId = requestService.newRequestId();
            // The callback is registered under the map's lock before sendRequest is called, so a
            // response that arrives immediately can find it.
            synchronized (requestService.pendingRequests) {
                requestService.pendingRequests.put(pendingRequestId, new PendingRequest(null, callback));
            }
            requestService.sendRequest(new ClassNameRecord(ListController.GET_INVITATION_CODE_SERIALIZER, pendingRequestId, this.sessionName));

            return;
        }

        // Step 2: the invitation code was received, notify the observers and finish.
        if ((this.state & 2) != 0) {
            if (this.twincodeOutbound != null) {
                for (Object observer : this.owner.observers) {
                    if (observer instanceof InvitationCodeObserver) {
                        // Each InvitationCodeObserver is notified through the owner's executor
                        // rather than on this thread; observers of other types are skipped.
                        this.owner.executor.execute(new InvitationCodeEvent((InvitationCodeObserver) observer, this.requestId, this.twincodeOutbound, this.extraPayload));
                    }
                }
            } else {
                Log.e("GetInvitationCodeEx", "GET_INVITATION_CODE_DONE but mTwincodeOutbound is null");
            }
            // The task finishes whether or not the outbound twincode arrived; in the null case
            // only an error is logged.
            markFinished();
        }
    }

    @Override
    public final void markFinished() {

        // finished is set before the base call, so any later execute returns immediately.
        this.finished = true;

        super.markFinished();
    }
}
