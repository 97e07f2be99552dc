package unnamed;

import android.telecom.Connection;
import android.telecom.DisconnectCause;

/**
 * The system's view of one call, for a self-managed call: answering or unholding makes it active,
 * holding puts it on hold, and hanging up, rejecting or aborting ends and releases it.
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

        end(DisconnectCause.REJECTED);
    }

    @Override
    public void onDisconnect() {

        end(DisconnectCause.LOCAL);
    }

    @Override
    public void onAbort() {

        end(DisconnectCause.CANCELED);
    }

    private void end(int code) {

        active = false;
        setDisconnected(new DisconnectCause(code));
        destroy();
    }

    /** The contact the call is with, once it is known. */
    public volatile Profile originator;
}
