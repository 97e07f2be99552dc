package unnamed;

import java.util.UUID;

import org.evroren.twinme.calls.CallService;

/**
 * Joins a call of a contact whose capabilities let its calls in without asking: the call takes
 * the given state, as an accepted call does, and the call screens hear of it.
 */
public final class CallJoinRunnable implements Runnable {

    public final CallService callService;
    public final CallState state;
    public final ContactChange contact;
    public final UUID callId;

    public CallJoinRunnable(CallService callService, CallState state, ContactChange contact, UUID callId) {
        this.callService = callService;
        this.state = state;
        this.contact = contact;
        this.callId = callId;
    }

    @Override
    public void run() {
        CallDataHolder call = this.callService.findCall(this.callId);
        if (call == null) {
            return;
        }
        synchronized (call) {
            call.state = this.state;
        }
        this.callService.notifyEvent("acceptedCall");
    }
}
