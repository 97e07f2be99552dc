/*
 * Handles the results of two requests made by an invitation executor, marking progress in its
 * state bits and then resuming it. Kind 0 expects event data for the invitation. On success it
 * stores the data and its payload, sets bit 2 and continues; otherwise it reports error 1 with the
 * invitation id. Other kinds set bit 8 on success or report error 4.
 */
package unnamed;

import java.util.UUID;

public final class InvitationCallback implements RequestResultCallback {
    public final byte kind;
    public final InvitationExecutor owner;
    public InvitationCallback(InvitationExecutor executor,byte b){
        kind=b;
        owner=executor;
    }
    @Override
    public final void onResult(ErrorCode ec,Object obj){
        switch (kind){
            case 0 -> {
                InvitationExecutor executor=owner;
                UUID invitationId = executor.invitationId;
                // A successful result that is not EventData is also reported as an error.
                if (ec==ErrorCode.SUCCESS && obj instanceof EventData) {
                    executor.twinmeContext.assertion(EngineAssertPoint.INVALID_SUBJECT,((EventData)obj).id,invitationId);
                    executor.state|=2;
                    executor.eventData=(EventData)obj;
                    executor.payload=executor.eventData.payload;
                    executor.onOperation();
                } else {
                    executor.onError(1,ec,invitationId.toString());
                }
            }
            default->{
                InvitationExecutor executor=owner;
                if(ec==ErrorCode.SUCCESS){
                    executor.state |= 8;
                    executor.onOperation();
                }else {
                    executor.onError(4,ec,null);
                }
            }
        }
    }
}
