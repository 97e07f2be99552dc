/*
 * Runs one call-service step chosen by the action byte given at construction. Actions 0, 1 and any
 * value other than 2 release the call whose id the request carries. Action 2 first records the
 * request as the call manager's pending request. It then checks the request against the manager's
 * active call and its contact, and either fails the request with an error code or asks the key
 * service for a key for the contact's connection, handing the result to a SwitchCallback that
 * holds the manager and the request.
 */
package unnamed;

import org.evroren.twinme.calls.CallService;

public final class CallServiceTask2 implements Runnable {
    public final byte action;
    public final CallService service;
    public final CallDataHolder request;

    public CallServiceTask2(CallService service, CallDataHolder request, byte action) {
        this.action = action;
        this.service = service;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                this.service.releaseCall(this.request.callId);
            }
              break;

            case 1: {
                CallService service = this.service;
                CallDataHolder request = this.request;
                service.releaseCall(request.callId);
            }
              break;

            case 2: {
                CallService service = this.service;
                CallDataHolder request = this.request;
                ErrorCode errorCode = ErrorCode.BAD_REQUEST;
                CallManager callManager = service.callManager;
                // Stored before any check, so the manager holds this request even when a check
                // below fails it.
                callManager.pendingRequest = request;
                // The request's call must be the very same object as the active call, not yet done
                // and still active; otherwise the request fails with BAD_REQUEST.
                if ((callManager.activeCall != request.call) || callManager.activeCall.isDone() || !callManager.activeCall.isActive()) {
                    request.fail(errorCode);
                } else {
                    ContactChange originator = callManager.activeCall.originator;
                    // Only calls whose originator is a contact go on; a null originator or any
                    // other subject type fails with BAD_REQUEST.
                    if ((originator != null) && (originator.getType() == SubjectType.CONTACT)) {
                        ContactEntry contactEntry = request.contactEntry;
                        Connection2 connection = contactEntry != null ? contactEntry.getTwincode() : null;
                        // A missing contact entry and a contact entry without a twincode both end
                        // here with LIBRARY_ERROR.
                        if (connection == null) {
                            request.fail(ErrorCode.LIBRARY_ERROR);
                        } else {
                            if (!connection.hasPublicKey()) {
                                request.fail(ErrorCode.NO_PUBLIC_KEY);
                            } else {
                                // SwitchCallback of kind 13 is built and gets the call manager
                                // and this request.
                                callManager.twinmeContext.evroren.keyService.requestKey(6, connection,
                                        new SwitchCallback(callManager, request, (byte) 13));
                            }
                        }
                    } else {
                        request.fail(errorCode);
                    }
                }
            }
            break;

            default: {
                CallService service = this.service;
                CallDataHolder request = this.request;
                service.releaseCall(request.callId);
            }
              break;
        }
    }
}
