package unnamed;

import android.content.Context;
import android.content.Intent;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

import org.evroren.twinme.services.CallService;

/**
 * The system's view of one call, for a self-managed call: answering or unholding makes it active,
 * holding puts it on hold, and hanging up, rejecting or aborting ends and releases it. Answering,
 * rejecting and hanging up reach the call service as the call screen's buttons do.
 */
public final class CallConnection extends Connection {

    public final CallState callState;

    /**
     * True while the call is answered and not ended.
     */
    public volatile boolean active;

    public CallConnection(CallState callState) {

        this.callState = callState;
        setConnectionProperties(PROPERTY_SELF_MANAGED);
        setConnectionCapabilities(CAPABILITY_HOLD | CAPABILITY_SUPPORT_HOLD | CAPABILITY_MUTE);
    }

    @Override
    public void onAnswer() {

        active = true;
        setActive();
        sendToCallService("acceptCall", null);
    }

    @Override
    public void onAnswer(int videoState) {

        onAnswer();
    }

    @Override
    public void onHold() {

        setOnHold();
    }

    @Override
    public void onUnhold() {

        setActive();
    }

    @Override
    public void onReject() {

        sendToCallService("terminateCall", TerminateReason.DECLINE);
        end(DisconnectCause.REJECTED);
    }

    @Override
    public void onDisconnect() {

        sendToCallService("terminateCall", active ? TerminateReason.SUCCESS : CallState.isIncoming(callState) ? TerminateReason.DECLINE : TerminateReason.CANCEL);
        end(DisconnectCause.LOCAL);
    }

    @Override
    public void onAbort() {

        end(DisconnectCause.CANCELED);
    }

    private void sendToCallService(String action, TerminateReason reason) {

        if (context != null) {
            Intent intent = new Intent(context, CallService.class);
            intent.setAction(action);
            if (reason != null) {
                intent.putExtra("terminateReason", reason);
            }
            context.startService(intent);
        }
    }

    private void end(int code) {

        active = false;
        setDisconnected(new DisconnectCause(code));
        destroy();
    }

    /** Where the call service is started from: the connection service that made this connection. */
    public Context context;

    /** The contact the call is with, once it is known. */
    public volatile Profile originator;
}
