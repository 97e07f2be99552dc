/*
 * Receives the result of a push request for a call and reports it to the CallService. On success
 * the call's data holder and UUID go to onTransientPushed; on any other error code the call is
 * terminated with a result code derived from that error. Both branches of the mode switch act the
 * same way, so the mode byte does not change the outcome.
 */
package unnamed;

import java.util.UUID;

import org.evroren.twinme.calls.CallService;

public final class CallServiceCallback implements RequestResultCallback {

    public final byte mode;
    public final CallService callService;
    public final CallDataHolder dataHolder;
    public final UUID uuid;

    public CallServiceCallback(CallService callService, CallDataHolder dataHolder, UUID uuid, byte mode) {
        this.mode = mode;
        this.callService = callService;
        this.dataHolder = dataHolder;
        this.uuid = uuid;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object result) {
        byte mode = this.mode;
        CallService callService = this.callService;
        CallDataHolder dataHolder = this.dataHolder;
        UUID uuid = this.uuid;
        switch (mode) {
            case 0:
                UUID transfer = (UUID) result;
                CallService service = CallService.instance;

                // Returns early on success, so the terminate call below runs only for failures.
                if (errorCode == ErrorCode.SUCCESS) {
                    callService.onTransientPushed(dataHolder, uuid);
                    return;
                }
                callService.terminateCall(dataHolder, ResultCode.fromErrorCode(errorCode));
                break;
            default:
                UUID transfer2 = (UUID) result;
                CallService service2 = CallService.instance;

                if (errorCode == ErrorCode.SUCCESS) {
                    callService.onTransientPushed(dataHolder, uuid);
                    return;
                }
                callService.terminateCall(dataHolder, ResultCode.fromErrorCode(errorCode));
                break;
        }
    }
}
