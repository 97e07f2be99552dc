package unnamed;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;

/**
 * Action 0 sends participant event 15; any other action sends 14. The stored instance must be a
 * CallActivity, or the cast throws.
 */
public final class CallRunnable implements Runnable {
    public final byte action;
    public final CallServiceInstance activity;
    public final CallDataHolder call;

    public CallRunnable(CallServiceInstance activity2, CallDataHolder call2, byte action2) {
        this.action = action2;
        this.activity = activity2;
        this.call = call2;
    }

    @Override
    public final void run() {
        byte b = this.action;
        CallServiceInstance callServiceInstance = this.activity;
        CallDataHolder callDataHolder = this.call;

        switch (b) {
            case 0:
                {
                    CallService service = CallService.instance;
                    ((CallActivity) callServiceInstance).onParticipantEvent(callDataHolder.participant, 15);
                    return;
                }
            default:
                {
                    CallService service = CallService.instance;
                    ((CallActivity) callServiceInstance).onParticipantEvent(callDataHolder.participant, 14);
                    return;
                }
        }
    }
}
