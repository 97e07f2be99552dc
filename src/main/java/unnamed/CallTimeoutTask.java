package unnamed;

import java.util.ArrayList;

import org.evroren.twinme.calls.CallService;

/**
 * Runs when the time a call may ring is over: every call of the service that is still not
 * connected fails with a time-out.
 */
public final class CallTimeoutTask implements Runnable {
    public final CallService service;
    public final byte kind;

    public CallTimeoutTask(CallService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        ArrayList<CallDataHolder> calls;
        synchronized (service) {
            calls = new ArrayList<>(service.calls.values());
        }
        for (CallDataHolder call : calls) {
            if (call.connectionStartTime == 0L && call.state != CallState.TERMINATED) {
                call.fail(ErrorCode.TIMEOUT_ERROR);
            }
        }
    }
}
