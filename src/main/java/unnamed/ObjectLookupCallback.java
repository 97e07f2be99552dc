package unnamed;

import java.util.ArrayList;

import org.evroren.twinme.calls.CallService;

/**
 * Gets the contact or group that the calls in a state are made with, once it is looked up: each of
 * these calls that has none yet is bound to it and handled.
 */
public final class ObjectLookupCallback implements RequestResultCallback {
    public final CallService callService;
    public final CallState state;

    public ObjectLookupCallback(CallService callService, CallState state) {
        this.callService = callService;
        this.state = state;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode != ErrorCode.SUCCESS || !(result instanceof ContactChange)) {
            return;
        }
        ArrayList<CallDataHolder> calls;
        synchronized (callService) {
            calls = new ArrayList<>(callService.calls.values());
        }
        for (CallDataHolder call : calls) {
            if (call.state == state && call.contact == null) {
                callService.setupCall(call, (ContactChange) result);
                callService.handleCall(call);
            }
        }
    }
}
