package unnamed;

import org.evroren.twinme.ui.CallActivity;

/**
 * Tells the call screen, on the main thread, of an event of one participant of the call.
 */
public final class CallStateTask implements Runnable {

    public final CallServiceInstance observer;
    public final CallController call;
    public final int event;
    public final byte action;

    public CallStateTask(CallServiceInstance observer, CallController call, int event, byte action) {
        this.observer = observer;
        this.call = call;
        this.event = event;
        this.action = action;
    }

    @Override
    public void run() {
        if (observer instanceof CallActivity) {
            ((CallActivity) observer).updateCall(call, event);
        }
    }
}
